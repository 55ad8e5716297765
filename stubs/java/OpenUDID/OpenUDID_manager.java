/* Stand-in for the OpenUDID library's manager: no id until the app syncs one, which this app never does. */
package OpenUDID;

public class OpenUDID_manager {
    private static String openUDID;

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
