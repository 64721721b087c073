/*
 * Walks student flows through the survey and training screens against the seeded test server. It
 * drives lists with real touch events and reads saved answers, enrolments and sign-ins back from
 * the server's seed data. Helpers find a fragment's list by the fragment's class, tap a row once
 * the adapter holds it, open the screen a click starts, and locate a question's page by the
 * question id in its fragment arguments. The survey tests answer the first general questionnaire,
 * or survey 2, and check the answer JSON saved under key "1". The training tests enrol, open each
 * detail screen, and sign in by feeding the scanner a generated QR code as a camera preview frame.
 */
package org.cyvotra.lms.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.QuestionnaireDetailsDB;
import org.cyvotra.lms.dao.QuestionnaireOptionManager;
import org.cyvotra.lms.ui.fragments.QuestionnaireCurrencyFragment;
import org.cyvotra.lms.ui.fragments.QuestionnairePlanFragment;
import org.cyvotra.lms.ui.fragments.TrainingNotSignupFragment;
import org.cyvotra.lms.ui.fragments.TrainingSignupFragment;
import org.cyvotra.lms.ui.fragments.UCenterFragment;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import zxing.camera.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurveyAndTrainingTest extends LmsTest {

    /** The scanner's beep (a raw resource) plays on the host's media player. */
    @Before
    public void playSounds() {
        // Every data source gets an empty media info, so the beep's raw resource prepares rather
        // than failing as an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Taps a list's row (or its child view childId) with a finger, once the row is shown. */
    private static void tap(RecyclerView list, int position, int childId) throws Exception {
        // Each poll lets the main looper run for 20 ms so the list can load and lay out. The row
        // must be present both in the adapter's data and among the laid-out holders.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The cast assumes every list tapped here uses a BaseQuickAdapter.
            return list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() > position
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        // The target's bounds, moved into the list's coordinates, give the point to touch.
        // Example: a 100x40 button at x 200, y 50 within the list is touched at (250, 70).
        Rect at = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, at);
        long now = SystemClock.uptimeMillis();
        // DOWN, then UP 10 ms later at the same point, passes through the list's own touch
        // dispatch as a finger's tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        // Runs the click work that the tap queued before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        // Uses the first attached fragment of that class; it fails with the class's name when none
        // is attached, for example before a tab's page exists.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /** Clicks the view id of the screen and opens the screen it starts. */
    private static <T extends Activity> T click(Activity from, int id, Class<T> to) throws Exception {
        from.findViewById(id).performClick();
        return open(to, nextStarted(from));
    }

    /**
     * Opens my trainings, taps the first row of the given tab and opens the detail screen that the
     * tap started.
     */
    private static MyTrainingDetailsActivity training(Class<? extends Fragment> tab) throws Exception {
        MyTrainingActivity trainings = open(MyTrainingActivity.class, new Intent());
        tap(list(trainings, tab), 0, 0);
        return open(MyTrainingDetailsActivity.class, nextStarted(trainings));
    }

    /** The page of the question with this id. */
    private static View question(FragmentActivity answer, String id) {
        for (Fragment fragment : answer.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped; the others must hold a question under
            // "sub", whose questionId is compared with the id.
            if (fragment.getArguments() != null && id.equals(((QuestionnaireDetailsDB.DATA.LIST) fragment.getArguments().getSerializable("sub")).questionId)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(id);
    }

    private static MyQuestionnaireAnswerActivity answer(Intent intent) throws Exception {
        MyQuestionnaireAnswerActivity answer = open(MyQuestionnaireAnswerActivity.class, intent);
        // The pager's adapter appears once the questions have loaded, and question() relies on
        // those pages existing.
        waitFor(() -> ((ViewPager) answer.findViewById(R.id.exam_join_viewPager)).getAdapter() != null);
        return answer;
    }

    private static View submit(Activity answer) {
        // The toolbar's right button, found by its tag, submits on answer screens and enrols on
        // the training detail screen.
        return ((Toolbar) answer.findViewById(R.id.my_toolbar)).findViewWithTag("toolbar_right_button");
    }

    /** Whether the screen's view id shows this text, letting the screen lay out meanwhile. */
    private static boolean shows(Activity screen, int id, String text) {
        // Idles 20 ms on each check so that waitFor can poll while the screen loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View view = screen.findViewById(id);
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    private JsonObject seed(String name, int index) {
        // Returns the object at index in the named seed array. Edits to it change what the server
        // serves, as the plan-survey test relies on, and rereads see the server's writes.
        return server.seed(name).getAsJsonArray(name).get(index).getAsJsonObject();
    }

    /** Logs in as the student, opens the first general questionnaire and answers its first question "satisfied". */
    private MyQuestionnaireAnswerActivity firstSurveyAnsweredSatisfied() throws Exception {
        nextStarted(logIn("student", "123456"));
        MyQuestionnaireActivity surveys = open(MyQuestionnaireActivity.class, new Intent());
        tap(list(surveys, QuestionnaireCurrencyFragment.class), 0, 0);
        MyQuestionnaireAnswerActivity answer = answer(nextStarted(surveys));
        ((RadioGroup) question(answer, "11").findViewById(R.id.subject_radioGroup)).getChildAt(0).performClick();
        return answer;
    }

    /** Submits the answers and confirms both dialogs. */
    private static void submitConfirmed(Activity answer) throws Exception {
        submit(answer).performClick();
        // The first dialog is kept so the second confirm waits for a different dialog, rather than
        // confirming the same one twice.
        Dialog asked = ShadowDialog.getLatestDialog();
        confirmDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        confirmDialog();
    }

    @Test
    public void multipleChoiceTickedThenClearedIsSavedAsNoChoice() throws Exception {
        MyQuestionnaireAnswerActivity answer = firstSurveyAnsweredSatisfied();
        View box = ((ViewGroup) question(answer, "13").findViewById(R.id.sub_box)).getChildAt(0);
        // Two clicks tick and then clear the first box of question 13, and the save then stores 13
        // as an empty object.
        box.performClick();
        box.performClick();
        submitConfirmed(answer);
        // The saved answer holds 11 as "111", 12 as "" since it was skipped, and 13 as {}.
        assertEquals(JsonParser.parseString("{'11':'111','12':'','13':{}}"), seed("surveys", 0).getAsJsonObject("answers").get("1"));
    }

    @Test
    public void dynamicQuestionnaireJumpsAndIsSaved() throws Exception {
        MyQuestionnaireAnswerActivity answer = firstSurveyAnsweredSatisfied();
        // The chosen option is also kept locally, with order name "111", matching the saved
        // answer.
        assertEquals("111", QuestionnaireOptionManager.getInstance(answer).queryById("11").order_name);
        // "satisfied" jumps over question 12 to the last one
        assertEquals(2, ((ViewPager) answer.findViewById(R.id.exam_join_viewPager)).getCurrentItem());
        ViewGroup boxes = (ViewGroup) question(answer, "13").findViewById(R.id.sub_box);
        // Ticking boxes 0 and 2 saves options 131 and 133, each as "1".
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        // Submit is visible on the last page, which the jump reached.
        assertEquals(View.VISIBLE, submit(answer).getVisibility());
        submitConfirmed(answer);
        JsonObject survey = seed("surveys", 0);
        assertEquals(JsonParser.parseString("{'11':'111','12':'','13':{'131':'1','133':'1'}}"), survey.getAsJsonObject("answers").get("1"));
        // The server counts the third answer of the third question once, from box 2.
        assertEquals(1, survey.getAsJsonArray("questions").get(2).getAsJsonObject().getAsJsonArray("answers").get(2).getAsJsonObject().get("count").getAsInt());
        // Finishing follows the save through the looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.isFinishing());
    }

    @Test
    public void planSurveyWithoutItsDynamicFlagOpensAsAStaticOne() throws Exception {
        // The third seeded survey loses its is_dynamic flag before the list loads; the started
        // intent then carries 0 rather than the -1 default.
        seed("surveys", 2).remove("is_dynamic");
        nextStarted(logIn("student", "123456"));
        MyQuestionnaireActivity surveys = open(MyQuestionnaireActivity.class, new Intent());
        ((ViewPager) surveys.findViewById(R.id.viewpager)).setCurrentItem(2);
        tap(list(surveys, QuestionnairePlanFragment.class), 0, 0);
        assertEquals(0, nextStarted(surveys).getIntExtra("is_dynamic", -1));
    }

    @Test
    public void requiredQuestionLeftEmptyIsRefused() throws Exception {
        nextStarted(logIn("student", "123456"));
        // Opened directly on survey 2 as a static survey, whose question 22 is required.
        MyQuestionnaireAnswerActivity answer = answer(new Intent().putExtra("survey_id", "2").putExtra("is_dynamic", 0));
        ((RadioGroup) question(answer, "21").findViewById(R.id.subject_radioGroup)).getChildAt(0).performClick();
        submit(answer).performClick();
        // With question 22 empty, submitting only shows a toast and saves nothing.
        assertEquals("第2 题为必做题，请先选择/填写!", lastToast());
        ((TextView) question(answer, "22").findViewById(R.id.simple_editText)).setText("多些案例");
        submit(answer).performClick();
        // A single confirmation is enough for this static survey.
        confirmDialog();
        waitFor(() -> seed("surveys", 1).getAsJsonObject("answers").has("1"));
        // server.calls records each API call name; exactly one save shows that the refused submit
        // sent nothing.
        assertEquals(1, server.calls.stream().filter("Survey/save_survey_paper"::equals).count());
    }

    @Test
    public void enrolAndOpenTheTrainingScreens() throws Exception {
        MainActivity main = open(MainActivity.class, nextStarted(logIn("student", "123456")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        list(main, UCenterFragment.class).findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent trainings = nextStarted(main);
        assertEquals(MyTrainingActivity.class.getName(), trainings.getComponent().getClassName());

        // Enrols in the first training not yet enrolled, through the toolbar button and its
        // dialog; the second seeded training then lists key "1" as enrolled.
        MyTrainingDetailsActivity other = training(TrainingNotSignupFragment.class);
        submit(other).performClick();
        confirmDialog();
        waitFor(() -> "报名成功".equals(lastToast()));
        assertTrue(seed("trainings", 1).getAsJsonObject("enrolled").has("1"));

        MyTrainingDetailsActivity mine = training(TrainingSignupFragment.class);
        // Each sub-screen opens from the enrolled training's detail screen, and the waits check
        // text the server seeded.
        Activity intro = click(mine, R.id.introduce, MyTrainingIntroduceActivity.class);
        waitFor(() -> shows(intro, R.id.tarin_place, "总部三楼培训室") && shows(intro, R.id.liaisons_name, "王芳"));
        ((TabLayout) intro.findViewById(R.id.tablayout)).getTabAt(2).select();
        waitFor(() -> shows(intro, R.id.training_name, "开班通知"));
        Activity schedule = click(mine, R.id.schedule, MyTrainingScheduleActivity.class);
        waitFor(() -> shows(schedule, R.id.course_title, "公司文化") && shows(schedule, R.id.tutor_name, "老师：李四"));
        Activity teachers = click(mine, R.id.teacher, MyTrainingTeacherActivity.class);
        // Tapping the first teacher's phone button starts an intent whose data is that teacher's
        // tel: number.
        tap((RecyclerView) teachers.findViewById(R.id.recyclerView), 0, R.id.btn_tel);
        assertEquals("tel:13800000002", nextStarted(teachers).getDataString());
        Activity exams = click(mine, R.id.examination, MyTrainingExamListActivity.class);
        tap((RecyclerView) exams.findViewById(R.id.recyclerView), 0, 0);
        // The exam list and the assessment list pass the tapped row's id on to the screen they
        // start.
        assertEquals("3", nextStarted(exams).getStringExtra("exam_id"));
        Activity assessment = click(mine, R.id.assessment, MyTrainingAssessmentActivity.class);
        tap((RecyclerView) assessment.findViewById(R.id.assessment_recyclerView), 0, 0);
        assertEquals("4", nextStarted(assessment).getStringExtra("survey_id"));
    }

    /** At a phone's screen size (the start runner's). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void signInByQrCode() throws Exception {
        nextStarted(logIn("student", "123456"));
        // Camera 0 and the CAMERA permission let the scanner open its camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyTrainingSignScanningActivity scanner = click(training(TrainingSignupFragment.class), R.id.sign, MyTrainingSignScanningActivity.class);
        // surfaceCreated is called directly to open the camera, and the camera is then taken from
        // CameraManager's private field.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        // the code on the classroom's screen, in front of the camera
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A square QR code, half the preview height on each side, encodes the sign-in URL at the
        // server's API address.
        BitMatrix code = new QRCodeWriter().encode(server.apiUrl() + "?s=App/Training/course_sign&training_id=1&course_code=C101&sign_type=in",
                BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // A YUV 4:2:0 frame: width*height luminance bytes followed by half as many chroma bytes,
        // so 640x480 gives 307200 + 153600 = 460800. It starts all white (255).
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luminance plane is drawn, with dark modules as 0 and light as 255. The
                // code sits a quarter of the height down and is centred across. Example: at
                // 640x480 the code is 240 wide and starts at row 120, column 200.
                frame[(y + size.height / 4) * size.width + x + (size.width - code.getWidth()) / 2] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Passes the frame to the scanner's preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);
        // Success shows in a dialog, and the first sign then records user 1, course C101 and sign
        // type in.
        waitFor(() -> dialogText().contains("签到成功"));
        JsonObject sign = seed("trainings", 0).getAsJsonArray("signs").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("1", "C101", "in"), Arrays.asList(sign.get("user_id").getAsString(),
                sign.get("course_code").getAsString(), sign.get("sign_type").getAsString()));
    }

    @Test
    public void codeForAnotherHostIsRefused() throws Exception {
        nextStarted(logIn("student", "123456"));
        MyTrainingSignScanningActivity scanner = open(MyTrainingSignScanningActivity.class, new Intent());
        // The call count is taken before decoding, to show the refused code reaches no API.
        int calls = server.calls.size();
        scanner.handleDecode(new Result("http://sign.other.example/lms_api/?s=App/Training/course_sign&training_id=1&course_code=C101",
                null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("扫描失败了！", lastToast());
        // A short wait and an idle let any queued request run before the count is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, server.calls.size());
        assertEquals(0, seed("trainings", 0).getAsJsonArray("signs").size());
    }
}
