// Stands in for the app's server, which is not available: a small working replacement on this machine.
package server;

/**
 * The "challenge" controller (challenge@…). It knows no method yet, so every action answers "unknown action".
 */
public class ChallengeController extends Controller {
}
