/*
 * Stand-in for the runtime layer "lib": hands on to the Generic Connection Framework.
 */
package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class Connector {

    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        return javax.microedition.io.Connector.open(name);
    }
}
