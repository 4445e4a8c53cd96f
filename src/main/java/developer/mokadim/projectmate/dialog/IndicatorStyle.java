/*
 * Names the loading indicator that a ProgressDialog shows.
 */
package developer.mokadim.projectmate.dialog;

public enum IndicatorStyle {
    BallBeat
}
