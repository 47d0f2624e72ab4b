/*
 * Sends a message to com.orhanobut.logger at debug level.
 */
package logging

/** Debug log lines through com.orhanobut.logger. */
class Logger {
    companion object {
        fun log(message: String) = com.orhanobut.logger.Logger.d(message)
    }
}
