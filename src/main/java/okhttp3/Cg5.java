/*
 * Callback pair that reports either an IOException failure or a response for a source.
 */
package okhttp3;

import java.io.IOException;

public interface Cg5 {
   void onFailure(co4 source, IOException exception);

   void onResponse(co4 source, ns29 response) throws IOException;
}
