package k5;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class e_2 extends RuntimeException {
    private static final Method k;

    static {
        Method method;
        try {
            method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
        }
        catch (Exception e) {
            method = null;
        }
        k = method;
    }

    private IOException j;

    public e_2(IOException firstException) {
        super(firstException);
        this.j = firstException;
    }

    // Attaches nextEx to ioex as a suppressed exception where the runtime supports it.
    private void b(IOException ioex, IOException nextEx) {
        if (k != null) {
            try {
                k.invoke(ioex, nextEx);
            }
            catch (InvocationTargetException e) {
            }
            catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * The newest exception becomes the one c() returns, and the previous one is attached to it as
     * suppressed.
     */
    public void a(IOException newException) {
        b(newException, this.j);
        this.j = newException;
    }

    public IOException c() {
        return this.j;
    }
}
