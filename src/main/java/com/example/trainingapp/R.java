package com.example.trainingapp;

public final class R {

    public static final class array {
        public static int gender_options = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int black_bg = 2131099682;
        public static int bright_yellow = 2131099689;
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int gray = 2131099762;
        public static int ic_launcher_background = 2131099765;
        public static int light_gray = 2131099768;
        public static int red = 2131100605;
        public static int selected_item_green_color = 2131100612;
        public static int stroke_color_gray = 2131100613;
        public static int text_white = 2131100620;
        public static int white = 2131100623;

        private color() {
        }
    }

    public static final class drawable {
        public static int attendance = 2131230839;
        public static int background_green = 2131230843;
        public static int background_orange = 2131230844;
        public static int bg_button_gray = 2131230846;
        public static int bg_button_green = 2131230847;
        public static int bg_date_filter = 2131230848;
        public static int check = 2131230857;
        public static int circle_background = 2131230858;
        public static int clipboard = 2131230859;
        public static int completed_text_bg = 2131230879;
        public static int download_ic = 2131230887;
        public static int ic_add = 2131230890;
        public static int ic_attendance = 2131230894;
        public static int ic_calendar = 2131230895;
        public static int ic_call = 2131230896;
        public static int ic_clock = 2131230904;
        public static int ic_close = 2131230906;
        public static int ic_delete = 2131230907;
        public static int ic_download = 2131230908;
        public static int ic_filter = 2131230911;
        public static int ic_home = 2131230912;
        public static int ic_info = 2131230913;
        public static int ic_logout = 2131230915;
        public static int ic_medal = 2131230919;
        public static int ic_my_event = 2131230925;
        public static int ic_notification = 2131230926;
        public static int ic_pdf = 2131230927;
        public static int ic_report = 2131230928;
        public static int ic_schedule = 2131230929;
        public static int ic_upload_image = 2131230931;
        public static int ic_upload_img = 2131230932;
        public static int ic_user = 2131230933;
        public static int icon_four = 2131230934;
        public static int icon_one = 2131230935;
        public static int icon_three = 2131230936;
        public static int icon_two = 2131230937;
        public static int image_upload = 2131230938;
        public static int image_upload_bnw = 2131230939;
        public static int login_bg = 2131230940;
        public static int no_data_found = 2131231001;
        public static int pocra_logo = 2131231015;
        public static int square_background_green = 2131231016;
        public static int status_bar_background = 2131231017;

        private drawable() {
        }
    }

    public static final class font {
        public static int nunito = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int action_notification = 2131361861;
        public static int addButton = 2131361866;
        public static int addUserButton = 2131361867;
        public static int applyFilterButton = 2131361881;
        public static int attendanceCV = 2131361885;
        public static int attendanceIV = 2131361886;
        public static int attendanceTV = 2131361887;
        public static int attendeeRoleEditText = 2131361888;
        public static int attendeesRecyclerView = 2131361889;
        public static int calendarViewWrapper = 2131361916;
        public static int callImageView = 2131361917;
        public static int cancelImageView = 2131361919;
        public static int cardRoot = 2131361921;
        public static int cardView = 2131361922;
        public static int certificateEventImageView = 2131361929;
        public static int certificateRecyclerView = 2131361930;
        public static int checkBox = 2131361934;
        public static int checkBoxSelectAll = 2131361935;
        public static int clearFilterButton = 2131361941;
        public static int closeImageView = 2131361946;
        public static int completeTrainingImageView = 2131361949;
        public static int completedAttendanceCardView = 2131361950;
        public static int completedAttendanceProgress = 2131361951;
        public static int completedAttendanceText = 2131361952;
        public static int coordinatorEditText = 2131361962;
        public static int createButton = 2131361966;
        public static int createTrainingButton = 2131361967;
        public static int dateTextView = 2131361974;
        public static int deleteButton = 2131361982;
        public static int deleteEventImageView = 2131361983;
        public static int districtEditText = 2131361999;
        public static int districtInputLayout = 2131362000;
        public static int divider2 = 2131362002;
        public static int downloadCRButton = 2131362003;
        public static int downloadFAB = 2131362004;
        public static int downloadFileImageView = 2131362005;
        public static int drawerLayout = 2131362014;
        public static int editTextText = 2131362021;
        public static int editTextTextPassword = 2131362022;
        public static int emailEditText = 2131362026;
        public static int endDateTextView = 2131362029;
        public static int etEndDate = 2131362035;
        public static int etStartDate = 2131362036;
        public static int event1CV = 2131362037;
        public static int event1IV = 2131362038;
        public static int event2CV = 2131362039;
        public static int event2IV = 2131362040;
        public static int eventCountCard = 2131362041;
        public static int eventCountProgress = 2131362042;
        public static int eventCountTextView = 2131362043;
        public static int eventEndDateEditText = 2131362044;
        public static int eventListCV = 2131362045;
        public static int eventListIV = 2131362046;
        public static int eventListTV = 2131362047;
        public static int eventStartDateEditText = 2131362048;
        public static int eventStartTimeEditText = 2131362049;
        public static int eventSubTitleEditText = 2131362050;
        public static int eventSubTitleInputLayout = 2131362051;
        public static int eventTimeTextView = 2131362052;
        public static int eventTitleEditText = 2131362053;
        public static int eventTitleInputLayout = 2131362054;
        public static int eventTitleOtherEditText = 2131362055;
        public static int eventTitleOtherInputLayout = 2131362056;
        public static int eventTitleTextView = 2131362057;
        public static int eventTypeEditText = 2131362058;
        public static int eventTypeTextView = 2131362059;
        public static int eventVenueEditText = 2131362060;
        public static int filterImageView = 2131362069;
        public static int fpoNameTextView = 2131362080;
        public static int fpoSpinner = 2131362081;
        public static int fpoTextView = 2131362082;
        public static int genderSpinner = 2131362088;
        public static int generateCertificateButton = 2131362089;
        public static int greetingTextView = 2131362100;
        public static int imageView = 2131362120;
        public static int imageView2 = 2131362121;
        public static int imageView3 = 2131362122;
        public static int imageView4 = 2131362123;
        public static int imageView5 = 2131362124;
        public static int infoImageView = 2131362129;
        public static int linearLayout3 = 2131362146;
        public static int linearLayout4 = 2131362147;
        public static int linearLayout5 = 2131362148;
        public static int listView = 2131362150;
        public static int loginButton = 2131362153;
        public static int main = 2131362156;
        public static int markAttendanceButton = 2131362158;
        public static int markAttendanceEventImageView = 2131362159;
        public static int markAttendanceImageView = 2131362160;
        public static int meetInputLayout = 2131362186;
        public static int mobileEditText = 2131362190;
        public static int nameEditText = 2131362223;
        public static int nameInputLayout = 2131362224;
        public static int nameInputLayout2 = 2131362225;
        public static int nameInputLayout3 = 2131362226;
        public static int nameInputLayout5 = 2131362227;
        public static int nameTextView = 2131362228;
        public static int nav_attendance = 2131362229;
        public static int nav_event_list = 2131362231;
        public static int nav_home = 2131362232;
        public static int nav_logout = 2131362234;
        public static int nav_report = 2131362235;
        public static int nav_schedule = 2131362236;
        public static int navigationView = 2131362237;
        public static int noDataFoundLayout = 2131362252;
        public static int numberOfDaysEditText = 2131362261;
        public static int ongoingAttendanceCardView = 2131362266;
        public static int ongoingAttendanceProgress = 2131362267;
        public static int ongoingAttendanceText = 2131362268;
        public static int otherParticipantRecyclerView = 2131362286;
        public static int otherParticipantsLayout = 2131362287;
        public static int parentCard = 2131362294;
        public static int participantLocation = 2131362298;
        public static int participantMobileTextView = 2131362299;
        public static int participantNameTextView = 2131362300;
        public static int participantRoleTextView = 2131362301;
        public static int participantsRecyclerView = 2131362302;
        public static int passwordInputLayout = 2131362303;
        public static int pdfImageView = 2131362307;
        public static int progressBar = 2131362317;
        public static int reasonEditText = 2131362323;
        public static int recyclerView = 2131362325;
        public static int reportImageView = 2131362326;
        public static int reportsCV = 2131362328;
        public static int reportsIV = 2131362329;
        public static int reportsTV = 2131362330;
        public static int rescheduleEventImageView = 2131362331;
        public static int roleEditText = 2131362338;
        public static int scheduleEventCV = 2131362348;
        public static int scheduleEventIV = 2131362349;
        public static int scheduleEventTV = 2131362350;
        public static int searchEditText = 2131362357;
        public static int selectCoordinatorEditText = 2131362368;
        public static int selectVillageByUsernameEditText = 2131362369;
        public static int selectVillageByUsernameTIL = 2131362370;
        public static int selectedParticipantTextView = 2131362373;
        public static int setTimerButton = 2131362375;
        public static int showUserTextView = 2131362382;
        public static int startDateEditText = 2131362407;
        public static int startDateTextView = 2131362408;
        public static int startTimeEditText = 2131362410;
        public static int statusTextView = 2131362416;
        public static int subdivisionEditText = 2131362419;
        public static int subdivisionInputLayout = 2131362420;
        public static int tableLayout = 2131362427;
        public static int talukaEditText = 2131362443;
        public static int talukaInputLayout = 2131362444;
        public static int text1 = 2131362446;
        public static int textView = 2131362453;
        public static int textView2 = 2131362454;
        public static int textView3 = 2131362455;
        public static int textView4 = 2131362456;
        public static int textView5 = 2131362457;
        public static int textView6 = 2131362458;
        public static int textView7 = 2131362459;
        public static int textView8 = 2131362460;
        public static int timePicker = 2131362473;
        public static int toolbar = 2131362479;
        public static int toolbar2 = 2131362480;
        public static int toolbar3 = 2131362481;
        public static int totalParticipantsEditText = 2131362485;
        public static int totalParticipantsTextView = 2131362486;
        public static int typeOfEventEditText = 2131362501;
        public static int uploadImageButton = 2131362506;
        public static int uploadImageView = 2131362507;
        public static int urlMeetLinkET = 2131362508;
        public static int userDesignationNavTV = 2131362510;
        public static int userImage = 2131362511;
        public static int userNameNavTV = 2131362512;
        public static int usernameTV = 2131362513;
        public static int venueCustomEditText = 2131362514;
        public static int venueCustomInputLayout = 2131362515;
        public static int venueEditText = 2131362516;
        public static int venueInputLayout = 2131362517;
        public static int venueTextView = 2131362518;
        public static int versionText = 2131362519;
        public static int viewParticipantsText = 2131362522;
        public static int villageEditText = 2131362530;
        public static int villageInputLayout = 2131362531;
        public static int webView = 2131362534;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_attendance = 2131558428;
        public static int activity_certificate_user_list = 2131558429;
        public static int activity_dashboard = 2131558430;
        public static int activity_event_list = 2131558431;
        public static int activity_login = 2131558432;
        public static int activity_mark_attendance = 2131558433;
        public static int activity_participants_screen = 2131558434;
        public static int activity_participants_view = 2131558435;
        public static int activity_report = 2131558436;
        public static int activity_report_view = 2131558437;
        public static int activity_schedule_event = 2131558438;
        public static int activity_upload_image = 2131558439;
        public static int add_other_user_dialog = 2131558440;
        public static int delete_confirmation_dialog = 2131558447;
        public static int dialog_item = 2131558463;
        public static int dialog_searchable_list = 2131558464;
        public static int event_info_dialog = 2131558466;
        public static int filter_dialog_layout = 2131558467;
        public static int item_dummy = 2131558470;
        public static int item_event = 2131558471;
        public static int item_participant = 2131558472;
        public static int item_participant_view = 2131558473;
        public static int item_view_attendance_list = 2131558474;
        public static int item_view_event_list = 2131558475;
        public static int layout_progress_dialog = 2131558476;
        public static int list_item_search = 2131558477;
        public static int navigation_header = 2131558531;
        public static int other_participant_item_view = 2131558538;
        public static int show_other_selected_user_dialog = 2131558543;
        public static int time_picker_layout = 2131558545;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131689472;
        public static int navigation_menu = 2131689473;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int attendance_event_desc = 2131886110;
        public static int list_event_desc = 2131886154;
        public static int navigation_drawer_close = 2131886274;
        public static int navigation_drawer_open = 2131886275;
        public static int please_wait = 2131886281;
        public static int report_event_desc = 2131886282;
        public static int schedule_event_desc = 2131886283;
        public static int user_designation = 2131886291;
        public static int user_image = 2131886292;
        public static int user_name = 2131886293;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_TrainingApp = 2131951735;
        public static int Theme_TrainingApp = 2131952313;

        private style() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 2132082688;
        public static int file_paths = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
