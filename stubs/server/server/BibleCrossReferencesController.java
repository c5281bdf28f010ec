// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

/**
 * The "biblecrossreferences" controller (biblecrossreferences@…). It knows no method yet, so every action answers "unknown action".
 */
public class BibleCrossReferencesController extends Controller {
}
