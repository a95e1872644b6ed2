// Stand-in for the PhotoEditor library: options for PhotoEditor.saveAsBitmap.
package ja.burhanrashid52.photoeditor;

public class SaveSettings {

    private final boolean clearViewsEnabled;
    private final boolean transparencyEnabled;

    private SaveSettings(Builder builder) {
        clearViewsEnabled = builder.clearViewsEnabled;
        transparencyEnabled = builder.transparencyEnabled;
    }

    // When true, the text views are removed once the bitmap has been drawn.
    boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    // Stored only: the saved bitmap always keeps the transparency of what is drawn.
    boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    public static class Builder {

        /**
         * Both default to false here, while the library's builder defaults them to true.
         */
        private boolean clearViewsEnabled;
        private boolean transparencyEnabled;

        public Builder setClearViewsEnabled(boolean enabled) {
            clearViewsEnabled = enabled;
            return this;
        }

        public Builder setTransparencyEnabled(boolean enabled) {
            transparencyEnabled = enabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
