/*
 * The app's database under the name the consultation palettes use: app.ui.DatabaseAccess.
 */
package storage;

import app.ui.DatabaseAccess;

public final class DatabaseProvider extends DatabaseAccess {
    private DatabaseProvider() {
    }
}
