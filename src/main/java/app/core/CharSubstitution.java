/*
 * Swaps characters between two fixed alphabets of equal length by position. encode looks each
 * character up in the substitution alphabet and emits the plain-alphabet character at the same
 * index, and decode does the mirror lookup. A character found in neither alphabet passes through
 * unchanged, so the output length always equals the input length.
 */
package app.core;

public class CharSubstitution {
    private static String plainAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXY.abcdefghijklmnopqrstuvwxyz0123456789";
    private static String substitutionAlphabet = "9BH1GiqRAKMpSzk0WXNu3roOtD7CedFjJELcVhQ2U5TgymfZPlx6svn8Ya4wbI";

    public static String encode(String plainText) {
        char[] encoded = new char[plainText.length()];
        for (int i = 0; i < plainText.length(); i++) {
            char c = plainText.charAt(i);
            // indexOf returns the first position of c, and that same index is then read from the
            // other alphabet; a result of -1 leaves c as it was.
            int k = substitutionAlphabet.indexOf(c);
            if (k >= 0) {
                c = plainAlphabet.charAt(k);
            }
            encoded[i] = c;
        }
        return new String(encoded);
    }

    public static String decode(String encoded) {
        char[] plainText = new char[encoded.length()];
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            // This is the reverse of encode's lookup: the search is in the plain alphabet and the
            // read is from the substitution alphabet.
            int k = plainAlphabet.indexOf(c);
            if (k >= 0) {
                c = substitutionAlphabet.charAt(k);
            }
            plainText[i] = c;
        }
        return new String(plainText);
    }
}
