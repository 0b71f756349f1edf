/*
 * Single-method interface that maps an origin and a response to an fW27, with three shared
 * constants; eB0 is the default that returns null.
 */
package okhttp3;

import java.io.IOException;

public interface Il1_2 {
   eB0_2 AJ2 = new eB0_2();
   Il1_2 eB0 = new eB0_2.eB0_3();
   Il1_2 Il1_4 = (Il1_2) new okhttp3.internal.eB0.eB0_2(null, 1, null);

   fW27 eB0(uM31 origin, ns29 response) throws IOException;

   final class eB0_2 {
      private eB0_2() {
      }

      // Default implementation that always returns null.
      private static final class eB0_3 implements Il1_2 {
         @Override
         public fW27 eB0(uM31 origin, ns29 response) {
            return null;
         }
      }
   }
}
