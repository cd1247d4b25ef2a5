package br.com.cymero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Waits for what the app's background work delivers on the main looper, and for the stand-ins. */
public class Espera {

    public static void ate(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Maven starts stubs/backend.py just before the tests; this waits until it listens. */
    public static void servidores() throws InterruptedException {
        for (int tentativa = 0; tentativa < 100; tentativa++) {
            try (Socket ignored = new Socket("localhost", 8089)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("stubs/backend.py is not listening on 8089");
    }
}
