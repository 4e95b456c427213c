/*
 * Lists the selectable Sherpa speech models and stores which one is chosen. Each constant carries
 * an id, a display name, an archive file name, a directory name and a version string. getSelected
 * reads the stored id through SpUtils, defaulting to VITS_MELO, and maps it back to a constant.
 * setSelected writes a constant's id under the same preference key.
 */
package com.teldalio.weyue.tts.sherpa;

import com.teldalio.weyue.utils.SpUtils;

public enum SherpaTtsModel {
    VITS_MELO(
            "vits_melo",
            "VITS Melo",
            "sherpa-vits-melo-zh-en.zip",
            "vits-melo-tts-zh_en",
            "1.0.0"
    );

    private static final String KEY_SELECTED_MODEL = "sherpa_tts_model_type";

    private final String id;
    private final String displayName;
    private final String zipFileName;
    private final String directoryName;
    private final String version;

    SherpaTtsModel(String id, String displayName, String zipFileName, String directoryName, String version) {
        this.id = id;
        this.displayName = displayName;
        this.zipFileName = zipFileName;
        this.directoryName = directoryName;
        this.version = version;
    }

    /**
     * A stored id that matches no constant is overwritten with VITS_MELO's id before that model is
     * returned, so later reads find a valid value.
     */
    public static SherpaTtsModel getSelected() {
        String selectedId = SpUtils.getInstance().getStringPref(KEY_SELECTED_MODEL, VITS_MELO.id);
        for (SherpaTtsModel model : values()) {
            if (model.id.equals(selectedId)) {
                return model;
            }
        }
        SherpaTtsModel fallbackModel = VITS_MELO;
        setSelected(fallbackModel);
        return fallbackModel;
    }

    public static void setSelected(SherpaTtsModel model) {
        SpUtils.getInstance().putStringSync(KEY_SELECTED_MODEL, model.id);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getVersion() {
        return version;
    }
}
