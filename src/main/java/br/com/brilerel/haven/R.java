package br.com.brilerel.haven;

/**
 * Resource ids of the UX strings included on SDK.
 */
@SuppressWarnings("WeakerAccess")
public final class R {
    public static final class string
    {
        public static final int state_deactivated;
        public static final int state_flag, root_has_cyanogen_activated = 2131820983;

        public static final int root_has_cyanogen_deactivated;
        public static final int root_has_cyanogen_flag;
        public static final int root_su_access_activated = 2131820986, root_suspect_folders_activated = 2131820989;

        public static final int root_su_access_deactivated;
        public static final int root_su_access_flag;
        public static final int root_suspect_folders_deactivated;
        public static final int root_suspect_folders_flag;

        public static final int state_activated = 2131821000;

        public static final int hardware_activated = 2131820853;
        public static final int hardware_deactivated;
        public static final int hardware_flag;

        public static final int sensors_activated = 2131820996;
        public static final int sensors_deactivated;
        public static final int sensors_flag;

        public static final int control_activated = 2131820797;
        public static final int control_deactivated = 2131820798;
        public static final int control_flag = 2131820799;


        public static final int camera_activated = 2131820731;
        public static final int camera_deactivated;
        public static final int camera_flag;

        public static final int geo_activated = 2131820846;
        public static final int geo_deactivated;
        public static final int geo_flag;

        public static final int overlay_activated = 2131820966;
        public static final int overlay_deactivated;
        public static final int overlay_flag;

        public static final int malware_activated = 2131820893;
        public static final int malware_deactivated;
        public static final int malware_flag;

        public static final int threat_activated = 2131821027;
        public static final int threat_deactivated;
        public static final int threat_flag;

        private string() {
        }

        static {

            state_deactivated = 2131821003;

            state_flag = 2131821005;

            root_has_cyanogen_deactivated = 2131820984;

            root_has_cyanogen_flag = 2131820985;

            root_su_access_deactivated = 2131820987;

            root_su_access_flag = 2131820988;

            root_suspect_folders_deactivated = 2131820990;

            root_suspect_folders_flag = 2131820991;

            hardware_deactivated = 2131820854;

            hardware_flag = 2131820855;

            sensors_deactivated = 2131820997;

            sensors_flag = 2131820998;

            camera_deactivated = 2131820733;

            camera_flag = 2131820735;

            geo_deactivated = 2131820847;

            geo_flag = 2131820848;

            overlay_deactivated = 2131820967;

            overlay_flag = 2131820968;

            malware_deactivated = 2131820894;

            malware_flag = 2131820895;

            threat_deactivated = 2131821028;

            threat_flag = 2131821029;
        }
    }
    private R()
    {
    }
}
