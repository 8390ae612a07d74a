/*
 * Wraps a reflective Method with a kind byte for use as a hash key, making the method accessible
 * when constructed.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
   public final byte kind;
   public final Method method;

   public MethodKey(int kind, Method method) {
      // The int is narrowed to a byte, so for example 256 is stored as 0.
      this.kind = (byte)kind;
      this.method = method;
      method.setAccessible(true);
   }

   @Override
   public final boolean equals(Object object) {
      if (this != object) {
         if (object instanceof MethodKey) {
            MethodKey other = (MethodKey)object;
            // Only the kind and the method name are compared, so overloads with different
            // parameters count as equal keys.
            if (this.kind == other.kind && this.method.getName().equals(other.method.getName())) {
               return true;
            }

            return false;
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Uses only the fields equals compares; for example kind 2 adds 62.
      return this.method.getName().hashCode() + this.kind * 31;
   }
}
