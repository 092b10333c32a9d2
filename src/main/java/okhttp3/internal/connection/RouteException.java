package okhttp3.internal.connection;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RouteException extends RuntimeException {
    private static final Method addSuppressedExceptionMethod;

    static {
        Method method;
        try {
            method = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
        }
        catch (Exception e) {
            method = null;
        }
        addSuppressedExceptionMethod = method;
    }

    private IOException lastException;

    public RouteException(IOException firstException) {
        super(firstException);
        this.lastException = firstException;
    }

    // Attaches nextEx to ioex as a suppressed exception where the runtime supports it.
    private void addSuppressedIfPossible(IOException ioex, IOException nextEx) {
        if (addSuppressedExceptionMethod != null) {
            try {
                addSuppressedExceptionMethod.invoke(ioex, nextEx);
            }
            catch (InvocationTargetException e) {
            }
            catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * The newest exception becomes the one getLastConnectException() returns, and the previous one
     * is attached to it as suppressed.
     */
    public void addConnectException(IOException newException) {
        addSuppressedIfPossible(newException, this.lastException);
        this.lastException = newException;
    }

    public IOException getLastConnectException() {
        return this.lastException;
    }
}
