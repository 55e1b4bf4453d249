package com.cyrabex.gissurvey;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int darkGray = 0x7f05003e;
        public static final int ic_launcher_background = 0x7f05006f;
        public static final int primary = 0x7f050300;
        public static final int purple_200 = 0x7f050309;
        public static final int purple_500 = 0x7f05030a;
        public static final int purple_700 = 0x7f05030b;
        public static final int teal_200 = 0x7f050318;
        public static final int teal_700 = 0x7f050319;
        public static final int white = 0x7f05031c;

        private color() {
        }
    }

    public static final class drawable {
        public static final int baseline_more_vert_24 = 0x7f07007a;
        public static final int bg_circle_primary = 0x7f07007b;
        public static final int bg_circle_white = 0x7f07007c;
        public static final int bg_rounded_blue = 0x7f07007d;
        public static final int bg_rounded_gray_outline = 0x7f07007e;
        public static final int ic_com1 = 0x7f0700aa;
        public static final int ic_com2 = 0x7f0700ab;
        public static final int ic_com3 = 0x7f0700ac;
        public static final int ic_com4 = 0x7f0700ad;
        public static final int ic_com5 = 0x7f0700ae;
        public static final int ic_com6 = 0x7f0700af;
        public static final int ic_com7 = 0x7f0700b0;
        public static final int ic_com8 = 0x7f0700b1;
        public static final int ic_launcher_background = 0x7f0700b3;
        public static final int ic_launcher_foreground = 0x7f0700b4;
        public static final int img_app_logo = 0x7f0700bd;
        public static final int img_splash_background = 0x7f0700be;
        public static final int round_add_24 = 0x7f070108;
        public static final int round_arrow_forward_24 = 0x7f070109;
        public static final int round_call_24 = 0x7f07010a;
        public static final int round_cancel_24 = 0x7f07010b;
        public static final int round_chevron_left_24 = 0x7f07010c;
        public static final int round_chevron_right_24 = 0x7f07010d;
        public static final int round_clear_24 = 0x7f07010e;
        public static final int round_logout_24 = 0x7f07010f;
        public static final int round_marker_24 = 0x7f070110;
        public static final int round_remove_24 = 0x7f070111;
        public static final int round_search_24 = 0x7f070112;
        public static final int round_sync_24 = 0x7f070113;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actvPremiseArea = 0x7f080047;
        public static final int actvPremiseStatus = 0x7f080048;
        public static final int actvPremiseType = 0x7f080049;
        public static final int actvPurposeCode = 0x7f08004a;
        public static final int btnAction = 0x7f08006b;
        public static final int btnAdd = 0x7f08006c;
        public static final int btnAddBend = 0x7f08006d;
        public static final int btnAddCircuit = 0x7f08006e;
        public static final int btnAddPole = 0x7f08006f;
        public static final int btnAddTransformer = 0x7f080070;
        public static final int btnChange = 0x7f080071;
        public static final int btnCircuits = 0x7f080072;
        public static final int btnComplete = 0x7f080073;
        public static final int btnCompletePending = 0x7f080074;
        public static final int btnDec = 0x7f080075;
        public static final int btnDiscardDraft = 0x7f080076;
        public static final int btnFeeder = 0x7f080077;
        public static final int btnForgotPassword = 0x7f080078;
        public static final int btnInc = 0x7f080079;
        public static final int btnItem = 0x7f08007a;
        public static final int btnLogin = 0x7f08007b;
        public static final int btnLoginNow = 0x7f08007c;
        public static final int btnMaterial = 0x7f08007d;
        public static final int btnPause = 0x7f08007e;
        public static final int btnPoles = 0x7f08007f;
        public static final int btnRegister = 0x7f080080;
        public static final int btnSave = 0x7f080081;
        public static final int btnStartSurvey = 0x7f080082;
        public static final int btnStop = 0x7f080083;
        public static final int cbIsExisting = 0x7f080089;
        public static final int cbIsExistingCircuit = 0x7f08008a;
        public static final int cbIsExistingPole = 0x7f08008b;
        public static final int cbIsExistingSubstation = 0x7f08008c;
        public static final int cbIsMidPole = 0x7f08008d;
        public static final int cbIsTappingPole = 0x7f08008e;
        public static final int cbIsUnderground = 0x7f08008f;
        public static final int cbRememberMe = 0x7f080090;
        public static final int container = 0x7f0800a6;
        public static final int et11KVFeederLoad = 0x7f0800e0;
        public static final int et11KVFeederName = 0x7f0800e1;
        public static final int et33KVFeederLoad = 0x7f0800e2;
        public static final int et33KVFeederName = 0x7f0800e3;
        public static final int etConfirmPassword = 0x7f0800e4;
        public static final int etEmployeeId = 0x7f0800e5;
        public static final int etIp = 0x7f0800e6;
        public static final int etName = 0x7f0800e7;
        public static final int etPassword = 0x7f0800e8;
        public static final int etPhoneNumber = 0x7f0800e9;
        public static final int etRemarks = 0x7f0800ea;
        public static final int etSubstationName = 0x7f0800eb;
        public static final int fabGoIntoApp = 0x7f0800ef;
        public static final int fragmentMap = 0x7f0800ff;
        public static final int ivBack = 0x7f080124;
        public static final int ivContact = 0x7f080125;
        public static final int ivLogo = 0x7f080126;
        public static final int ivLogout = 0x7f080127;
        public static final int ivMenu = 0x7f080128;
        public static final int ivProfile = 0x7f080129;
        public static final int ivRemove = 0x7f08012a;
        public static final int ivSearch = 0x7f08012b;
        public static final int llTransformerCont = 0x7f080139;
        public static final int mn_logout = 0x7f080157;
        public static final int mn_profile = 0x7f080158;
        public static final int ncStays = 0x7f08017f;
        public static final int ncStuds = 0x7f080180;
        public static final int rvOptions = 0x7f0801be;
        public static final int rvRemarks = 0x7f0801bf;
        public static final int rvSurveyCircuits = 0x7f0801c0;
        public static final int rvSurveyPoles = 0x7f0801c1;
        public static final int rvSyrveys = 0x7f0801c2;
        public static final int spnrAccessoryOptions = 0x7f0801ee;
        public static final int spnrAreas = 0x7f0801ef;
        public static final int spnrCrossingType = 0x7f0801f0;
        public static final int spnrDTTypes = 0x7f0801f1;
        public static final int spnrPoleTypes = 0x7f0801f2;
        public static final int spnrSchedules = 0x7f0801f3;
        public static final int spnrSchemes = 0x7f0801f4;
        public static final int spnrSubstationTypes = 0x7f0801f5;
        public static final int spnrSubstations = 0x7f0801f6;
        public static final int spnrVoltages = 0x7f0801f7;
        public static final int srlRefresh = 0x7f0801ff;
        public static final int tilConfirmPassword = 0x7f08022c;
        public static final int tilEmployeeId = 0x7f08022d;
        public static final int tilIp = 0x7f08022e;
        public static final int tilName = 0x7f08022f;
        public static final int tilPassword = 0x7f080230;
        public static final int tilPhoneNumber = 0x7f080231;
        public static final int tlSurveys = 0x7f080236;
        public static final int tvAccessorName = 0x7f080246;
        public static final int tvAccuracy = 0x7f080247;
        public static final int tvAddedOn = 0x7f080248;
        public static final int tvCYRABEX = 0x7f080249;
        public static final int tvCircuitNo = 0x7f08024a;
        public static final int tvCircuitNos = 0x7f08024b;
        public static final int tvConductor = 0x7f08024c;
        public static final int tvConductorMaterial = 0x7f08024d;
        public static final int tvContact = 0x7f08024e;
        public static final int tvCounter = 0x7f08024f;
        public static final int tvCrossingType = 0x7f080250;
        public static final int tvCurrent = 0x7f080251;
        public static final int tvDTType = 0x7f080252;
        public static final int tvDisplacement = 0x7f080253;
        public static final int tvDueBy = 0x7f080254;
        public static final int tvGetStarted = 0x7f080255;
        public static final int tvIsAdditional = 0x7f080256;
        public static final int tvIsExistingCircuit = 0x7f080257;
        public static final int tvIsExistingPole = 0x7f080258;
        public static final int tvIsExistingSubstation = 0x7f080259;
        public static final int tvIsMidPoint = 0x7f08025a;
        public static final int tvIsTappingPoint = 0x7f08025b;
        public static final int tvIsUnderground = 0x7f08025c;
        public static final int tvLastSelected = 0x7f08025d;
        public static final int tvLength = 0x7f08025e;
        public static final int tvMaterial = 0x7f08025f;
        public static final int tvNoContent = 0x7f080260;
        public static final int tvParent = 0x7f080261;
        public static final int tvPole = 0x7f080262;
        public static final int tvPoleDetails = 0x7f080263;
        public static final int tvPoleMaterial = 0x7f080264;
        public static final int tvPoleNo = 0x7f080265;
        public static final int tvPoleType = 0x7f080266;
        public static final int tvPoles = 0x7f080267;
        public static final int tvPreviousPoleNo = 0x7f080268;
        public static final int tvPrivacyPolicy = 0x7f080269;
        public static final int tvRemark = 0x7f08026a;
        public static final int tvRemarks = 0x7f08026b;
        public static final int tvSchedule = 0x7f08026c;
        public static final int tvScheme = 0x7f08026d;
        public static final int tvStatus = 0x7f08026e;
        public static final int tvStays = 0x7f08026f;
        public static final int tvStuds = 0x7f080270;
        public static final int tvSubstationType = 0x7f080271;
        public static final int tvSurvey = 0x7f080272;
        public static final int tvSurveyCode = 0x7f080273;
        public static final int tvSurveyType = 0x7f080274;
        public static final int tvTitle = 0x7f080275;
        public static final int tvTransformerDetails = 0x7f080276;
        public static final int tvTransformerMaterial = 0x7f080277;
        public static final int tvUserCode = 0x7f080278;
        public static final int tvUserName = 0x7f080279;
        public static final int tvUserOrg = 0x7f08027a;
        public static final int tvUserRole = 0x7f08027b;
        public static final int tvUserStore = 0x7f08027c;
        public static final int tvUserType = 0x7f08027d;
        public static final int tvVersion = 0x7f08027e;
        public static final int tvWelcome = 0x7f08027f;
        public static final int tvWorkAddress = 0x7f080280;
        public static final int tvWorkCode = 0x7f080281;
        public static final int tvWorkCodeLbl = 0x7f080282;
        public static final int tvWorkName = 0x7f080283;
        public static final int tvWorkNameLbl = 0x7f080284;
        public static final int tvWorkType = 0x7f080285;
        public static final int vpSurveys = 0x7f080295;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_auth_signin = 0x7f0b001c;
        public static final int activity_auth_signup = 0x7f0b001d;
        public static final int activity_dashboard = 0x7f0b001e;
        public static final int activity_profile = 0x7f0b001f;
        public static final int activity_splash = 0x7f0b0020;
        public static final int activity_survey_details = 0x7f0b0021;
        public static final int activity_survey_map = 0x7f0b0022;
        public static final int dialog_survey_circuit_add = 0x7f0b0033;
        public static final int dialog_survey_circuit_view = 0x7f0b0034;
        public static final int dialog_survey_feeder_details_add = 0x7f0b0035;
        public static final int dialog_survey_material_select = 0x7f0b0036;
        public static final int dialog_survey_pole_add = 0x7f0b0037;
        public static final int dialog_survey_pole_view = 0x7f0b0038;
        public static final int dialog_survey_schedule_add = 0x7f0b0039;
        public static final int dialog_survey_substation_add = 0x7f0b003a;
        public static final int fragment_dash_stats = 0x7f0b003b;
        public static final int fragment_profile_edit = 0x7f0b003c;
        public static final int fragment_profile_view = 0x7f0b003d;
        public static final int fragment_survey_list = 0x7f0b003e;
        public static final int item_map_component_button = 0x7f0b0041;
        public static final int layout_marker_pole = 0x7f0b0042;
        public static final int layout_number_counter = 0x7f0b0043;
        public static final int row_circuit_schedule_view = 0x7f0b007d;
        public static final int row_material = 0x7f0b007e;
        public static final int row_material_accessory = 0x7f0b007f;
        public static final int row_remark = 0x7f0b0080;
        public static final int row_survey = 0x7f0b0081;
        public static final int row_survey_circuit_add = 0x7f0b0082;
        public static final int row_survey_material = 0x7f0b0083;

        private layout() {
        }
    }

    public static final class menu {
        public static final int dash_menu = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int already_have_an_account = 0x7f10001b;
        public static final int app_name = 0x7f10001d;
        public static final int confirm_password = 0x7f100042;
        public static final int cyrabex = 0x7f100043;
        public static final int don_t_have_an_account = 0x7f100045;
        public static final int employee_id = 0x7f100046;
        public static final int enter_your_employee_id = 0x7f100047;
        public static final int enter_your_password = 0x7f100048;
        public static final int forgot_password = 0x7f10004e;
        public static final int get_started = 0x7f10004f;
        public static final int hello_register_to_start = 0x7f100050;
        public static final int installation_date = 0x7f100053;
        public static final int login = 0x7f10005f;
        public static final int login_now = 0x7f100060;
        public static final int logout = 0x7f100061;
        public static final int name = 0x7f1000c6;
        public static final int password = 0x7f1000c7;
        public static final int phone_number = 0x7f1000cd;
        public static final int profile = 0x7f1000ce;
        public static final int register = 0x7f1000d1;
        public static final int register_now = 0x7f1000d2;
        public static final int remember_me = 0x7f1000d3;
        public static final int survey = 0x7f1000db;
        public static final int welcome_back = 0x7f1000dd;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f11000b;
        public static final int EditText_Dialog = 0x7f110125;
        public static final int EditText_Regular = 0x7f110126;
        public static final int MapAdapterButton = 0x7f110127;
        public static final int MapAdapterButton_Label = 0x7f110128;
        public static final int MapAdapterButton_Schedule = 0x7f110129;
        public static final int MapDialogButton_Add = 0x7f11012a;
        public static final int MapDialogButton_Outlined = 0x7f11012b;
        public static final int MapDialogButton_Save = 0x7f11012c;
        public static final int MapDialogButton_Save_Text = 0x7f11012d;
        public static final int MyButton = 0x7f110142;
        public static final int MyButton_Outlined = 0x7f110143;
        public static final int MyButton_Text = 0x7f110144;
        public static final int MyTextView = 0x7f110145;
        public static final int SplashTheme = 0x7f1101a3;
        public static final int Styles_Circle = 0x7f1101a4;
        public static final int TextView_ActionBar_Title = 0x7f110223;
        public static final int TextView_Details_Header = 0x7f110224;
        public static final int TextView_Details_Label = 0x7f110225;
        public static final int TextView_Details_Value = 0x7f110226;
        public static final int TextView_Details_Value_Bold = 0x7f110227;
        public static final int TextView_Header = 0x7f110228;
        public static final int TextView_Label = 0x7f110229;
        public static final int TextView_List_Header = 0x7f11022a;
        public static final int TextView_List_Label = 0x7f11022b;
        public static final int TextView_List_Value = 0x7f11022c;
        public static final int TextView_List_Value_Bold = 0x7f11022d;
        public static final int TextView_Value = 0x7f11022e;
        public static final int Text_Content = 0x7f1101a5;
        public static final int Text_Content_Bold = 0x7f1101a6;
        public static final int Text_Header = 0x7f1101a7;
        public static final int Text_Label = 0x7f1101a8;
        public static final int Text_Label_Bold = 0x7f1101a9;
        public static final int Text_Regular = 0x7f1101aa;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;

        private xml() {
        }
    }
}
