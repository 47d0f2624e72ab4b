/*
 * Adapts the chooser's activity-result callback to a Kotlin Function1. invoke forwards each result
 * to handleResult, which closes the chooser on code 1111 and then passes every code to the
 * activity.
 */
package kk.main;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ResultHandler implements Function1<ActivityResult, Unit> {
   final StorageChooserActivity activity;

   ResultHandler(StorageChooserActivity activity) {
      this.activity = activity;
   }

   public final void handleResult(ActivityResult result) {
      // Result code 1111 closes the chooser and hands the same code back to its caller.
      if (result.getResultCode() == 1111) {
         this.activity.setResult(1111, new Intent());
         this.activity.finish();
      }

      // Runs for every result, including 1111 after finish, because finish does not stop the
      // current method.
      this.activity.handleResultCode(result.getResultCode());
   }

   @Override
   public Unit invoke(ActivityResult result) {
      this.handleResult(result);
      return Unit.INSTANCE;
   }
}
