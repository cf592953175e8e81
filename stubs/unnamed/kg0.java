// Stand-in for the push-service client: the builder takes its settings and contacts nothing.
package unnamed;

import android.content.Context;

public class kg0 {
    public enum b0 {
        Notification
    }

    public static p l(Context context) {
        return new p();
    }

    public static class p {
        public p a(b0 display) {
            return this;
        }

        public p a(boolean enabled) {
            return this;
        }

        public void a() {
        }
    }
}
