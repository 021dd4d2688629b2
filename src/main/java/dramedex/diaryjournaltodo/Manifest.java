/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package dramedex.diaryjournaltodo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="dramedex.diaryjournaltodo.permission.C2D_MESSAGE";
  }
}
