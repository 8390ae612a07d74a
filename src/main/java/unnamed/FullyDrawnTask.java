/*
 * Performs one of two actions on an AndroidContext, picked by the kind byte: kind 0 calls
 * reportFullyDrawn and returns null; any other kind returns ActivitySupport.createFor for it.
 */
package unnamed;

public final class FullyDrawnTask implements ValueProvider {
   public final byte kind;
   public final AndroidContext activity;

   public FullyDrawnTask(AndroidContext activity, byte kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object call() {
      byte kind = this.kind;
      AndroidContext activity = this.activity;
      switch (kind) {
         case 0:
            activity.reportFullyDrawn();
            return null;
         default:
            return ActivitySupport.createFor(activity);
      }
   }
}
