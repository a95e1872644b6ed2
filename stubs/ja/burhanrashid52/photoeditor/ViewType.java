// Stand-in for the PhotoEditor library: the kind of view an editor callback is about.
// Only text views exist in this stand-in.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    TEXT
}
