/*
 * Tests for posting and editing ads. A test opens the home screen, climbs the category chooser to
 * a leaf and fills the PostAdActivity form built for that category's fields. A photo can be
 * attached through the gallery or the camera, each followed by a uCrop step, and the test then
 * submits. The body of the request for a given action is parsed and checked, and the server's own
 * ad list is then queried to see what was stored. Form rows are found by their position inside
 * form_container_layout, so the index used by fill, choose and label must match the order in which
 * the form lays its fields out. Company categories add SecondStepActivity and ThirdStepActivity
 * before anything is sent.
 */
package syrevan.karo.ceramcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import syrevan.karo.ceramcenter.Activities.CatChooserActivity;
import syrevan.karo.ceramcenter.Activities.DetailActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;
import syrevan.karo.ceramcenter.Activities.MyadsActivity;
import syrevan.karo.ceramcenter.Activities.PostAdActivity;
import syrevan.karo.ceramcenter.Activities.SecondStepActivity;
import syrevan.karo.ceramcenter.Activities.ThirdStepActivity;
import syrevan.karo.ceramcenter.Entities.FFMetaTable;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostAdTest extends ShopTestCase {

    private CatChooserActivity openChooser(int userId, String mobile, String password) {
        MainActivity main = openHome(userId, mobile, password);
        click(main, R.id.new_listing_btn);
        return follow(main, CatChooserActivity.class);
    }

    /**
     * The chooser's rows by their titles, tapped one after another; the last must be a leaf.
     */
    private PostAdActivity chooseCategory(CatChooserActivity chooser, int... rows) {
        RecyclerView list = chooser.findViewById(R.id.cats_recycler);
        for (int row : rows) {
            tapRow(list, row);
        }
        // Tapping a leaf finishes the chooser and starts the form for that category.
        assertTrue(chooser.isFinishing());
        return follow(chooser, PostAdActivity.class);
    }

    /**
     * The index is the row's child position in the form container, counted from 0 for the first
     * field shown.
     */
    private static View field(Activity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.form_container_layout)).getChildAt(index);
    }

    private static void fill(Activity activity, int index, String text) {
        ((EditText) field(activity, index).findViewById(R.id.field_edittext)).setText(text);
    }

    private static void choose(Activity activity, int index, int position) {
        ((Spinner) field(activity, index).findViewById(R.id.field_spinner)).setSelection(position);
    }

    private static String label(Activity activity, int index) {
        return ((TextView) field(activity, index).findViewById(R.id.field_label)).getText().toString();
    }

    private static String submitText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.submit_ad_btn)).getText().toString();
    }

    /**
     * Writes a 320 by 200 red JPEG into the app's external files directory under the given name,
     * so image results can point at a real readable file.
     */
    private static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void chooserClimbsTheTreeAndOpensTheFormOfALeaf() {
        CatChooserActivity chooser = openChooser(1, "09120000001", "secret1");
        RecyclerView list = chooser.findViewById(R.id.cats_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        tapRow(list, 0);
        assertEquals("کاشی دیواری\n", texts(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        chooser.onBackPressed();
        assertEquals(2, list.getAdapter().getItemCount());
        chooser.onBackPressed();
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(chooser.isFinishing());
        tapRow(list, 0);
        PostAdActivity form = chooseCategory(chooser, 1);
        assertEquals(12, form.getIntent().getIntExtra("cat_id", 0));
    }

    @Test
    public void postingAnAdWithAPhotoStoresItPending() throws Exception {
        CatChooserActivity chooser = openChooser(1, "09120000001", "secret1");
        // a field of a type the form has no view for is left out
        AppController.getInstance().getBoxStore().boxFor(FieldsTable.class).put(new FieldsTable(99, "cp_checked", "بررسی شده", "checkbox", ""));
        AppController.getInstance().getBoxStore().boxFor(FFMetaTable.class).put(new FFMetaTable(99, 1, 99, 0, 3));
        // The form shows 7 rows although category 12 was also given the checkbox field. Required
        // fields carry an asterisk in their label, the price row has a number input with the toman
        // label, the phone row has a phone input, and the city spinner starts on its placeholder.
        PostAdActivity form = chooseCategory(chooser, 0, 1);
        assertEquals("ثبت آگهی", submitText(form));
        assertEquals(7, ((LinearLayout) form.findViewById(R.id.form_container_layout)).getChildCount());
        String[] labels = {"عنوان آگهی *", "توضیحات *", "قیمت", "شهر *", "ابعاد", "درجه", "شماره تماس"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(form, i));
        }
        assertEquals(View.VISIBLE, field(form, 2).findViewById(R.id.toman_label).getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) field(form, 2).findViewById(R.id.field_edittext)).getInputType());
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) field(form, 6).findViewById(R.id.field_edittext)).getInputType());
        assertEquals("انتخاب کنید", ((Spinner) field(form, 3).findViewById(R.id.field_spinner)).getSelectedItem());

        click(form, R.id.gallery_layout);
        // A gallery pick returns a picked image, which the form passes on to uCrop. The test
        // writes a file with the name uCrop was asked to produce and returns it as the crop
        // result. That file becomes the preview and hides the image chooser.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form, "picked.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File cropped = picture(form, new File(output.getPath()).getName());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.image_chooser_layout).getVisibility());

        fill(form, 0, "کاشی کف استخری");
        fill(form, 1, "کاشی آبی مخصوص استخر");
        fill(form, 2, "180000");
        // City position 2 is sent as one city name and size position 1 as 30x30. Grade stays at
        // position 0, the placeholder, and is sent as an empty string.
        choose(form, 3, 2);
        choose(form, 4, 1);
        click(form, R.id.submit_ad_btn);
        waitForReplies();

        JSONObject sent = new JSONObject(body("ad2app_send_ads_cf"));
        JSONObject post = sent.getJSONObject("post_data");
        assertEquals("1", post.getString("user_id"));
        assertEquals("12", post.getString("cats"));
        // A new ad is sent with post_id 0, and the image goes inline as a string well over 100
        // characters.
        assertEquals("0", post.getString("post_id"));
        assertTrue(post.getString("image").length() > 100);
        assertEquals("180000", sent.getJSONObject("meta_data").getString("cp_price"));
        assertEquals("اصفهان", sent.getJSONObject("meta_data").getString("cp_country"));
        assertEquals("30x30", sent.getJSONObject("meta_data").getString("cp_size"));
        assertEquals("", sent.getJSONObject("meta_data").getString("cp_grade"));
        assertTrue(dialogTexts().contains("عملیات با موفقیت انجام شد"));
        clickDialogButton("تایید");
        assertTrue(form.isFinishing());

        // The server's list for this user must hold the new ad as pending, with its first image
        // under an uploads path.
        String mine = call("?ad2app_my_ads", "user_id=1&username=09120000001&password=secret1");
        JSONObject stored = find(mine, "کاشی کف استخری");
        assertEquals("pending", stored.getString("post_status"));
        assertTrue(stored.getJSONArray("images").getString(0).contains("/uploads/"));
    }

    /**
     * Returns the first ad whose post_title matches exactly. If there is none, it fails with the
     * whole response in the message.
     */
    private static JSONObject find(String ads, String title) throws Exception {
        JSONArray array = new JSONArray(ads);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("post_title").equals(title)) {
                return array.getJSONObject(i);
            }
        }
        throw new AssertionError(title + " not in " + ads);
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderAndATapDropsThePhoto() throws Exception {
        // The camera is given an output URI from the app's FileProvider, and the crop step starts
        // from that same URI even though the camera result carries no data intent.
        PostAdActivity form = chooseCategory(openChooser(1, "09120000001", "secret1"), 0, 1);
        click(form, R.id.camera_layout);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("syrevan.karo.ceramcenter.studio.karo.ceramcenter.provider", photo.getAuthority());
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture(form, "tmpimage.jpg"))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.preview_layout).getVisibility());

        // Tapping the preview removes the photo and shows the image chooser again, so the ad is
        // sent with an empty image string.
        click(form, R.id.preview_layout);
        assertEquals(View.GONE, form.findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_chooser_layout).getVisibility());
        fill(form, 0, "عنوان");
        fill(form, 1, "متن");
        choose(form, 3, 1);
        click(form, R.id.submit_ad_btn);
        waitForReplies();
        assertEquals("", new JSONObject(body("ad2app_send_ads_cf")).getJSONObject("post_data").getString("image"));
    }

    @Test
    public void requiredFieldsOfEachTypeBlockSendingAndNoServerShowsTheError() {
        PostAdActivity form = chooseCategory(openChooser(1, "09120000001", "secret1"), 0, 1);
        fill(form, 1, "متن");
        choose(form, 3, 1);
        click(form, R.id.submit_ad_btn);
        assertTrue(dialogTexts().contains("لطفا موارد ستاره دار را با دقت پر کنید"));
        clickDialogButton("باشه");

        fill(form, 0, "عنوان");
        fill(form, 1, "");
        click(form, R.id.submit_ad_btn);
        assertTrue(dialogTexts().contains("لطفا موارد ستاره دار را با دقت پر کنید"));
        clickDialogButton("باشه");

        fill(form, 1, "متن");
        choose(form, 3, 0);
        click(form, R.id.submit_ad_btn);
        assertTrue(dialogTexts().contains("لطفا موارد ستاره دار را با دقت پر کنید"));
        clickDialogButton("باشه");
        assertEquals(0, count("ad2app_send_ads_cf"));

        choose(form, 3, 1);
        // Once the form is valid but there is no network, the send fails with a connection error
        // dialog and the form stays open.
        goOffline();
        click(form, R.id.submit_ad_btn);
        waitForReplies();
        assertTrue(dialogTexts().contains("خطا در برقرای ارتباط"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void companyAdGoesThroughBothStepsWithItsFieldNames() throws Exception {
        // A company category shows "next step" and 3 fields, and its first submit sends nothing
        // but opens SecondStepActivity. The values entered on both later steps are carried
        // forward, so one request at the end holds the form's city together with all six company
        // fields.
        PostAdActivity form = chooseCategory(openChooser(1, "09120000001", "secret1"), 2, 0);
        assertEquals("مرحله بعد", submitText(form));
        assertEquals(3, ((LinearLayout) form.findViewById(R.id.form_container_layout)).getChildCount());
        assertEquals("شهر *", label(form, 2));
        fill(form, 0, "شرکت سرامیک آریا");
        choose(form, 2, 1);
        click(form, R.id.submit_ad_btn);
        assertEquals(0, count("ad2app_send_ads_cf"));

        SecondStepActivity second = follow(form, SecondStepActivity.class);
        type(second, R.id.company_name, "سرامیک آریا");
        type(second, R.id.company_major, "تولید سرامیک");
        type(second, R.id.company_about, "از سال ۱۳۸۰");
        click(second, R.id.submit_ad_btn);
        ThirdStepActivity third = follow(second, ThirdStepActivity.class);
        type(third, R.id.company_phone, "02188888888");
        type(third, R.id.company_fax, "02188888889");
        type(third, R.id.company_email, "info@arya.example");
        click(third, R.id.submit_ad_btn);
        waitForReplies();

        JSONObject meta = new JSONObject(body("ad2app_send_ads_cf")).getJSONObject("meta_data");
        assertEquals("تهران", meta.getString("cp_country"));
        assertEquals("سرامیک آریا", meta.getString("cp_company_name"));
        assertEquals("تولید سرامیک", meta.getString("cp_company_major"));
        assertEquals("از سال ۱۳۸۰", meta.getString("cp_company_about"));
        assertEquals("02188888888", meta.getString("cp_company_phone"));
        assertEquals("02188888889", meta.getString("cp_company_fax"));
        assertEquals("info@arya.example", meta.getString("cp_company_email"));
        clickDialogButton("تایید");
        assertTrue(third.isFinishing());
        // Confirming the success dialog finishes the third step and starts MainActivity without
        // FLAG_ACTIVITY_NO_HISTORY.
        assertEquals(0, shadowOf(third).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        follow(third, MainActivity.class);

        String mine = call("?ad2app_my_ads", "user_id=1&username=09120000001&password=secret1");
        // The server keeps post_meta as formatted text, so the check matches the exact spacing and
        // quoting of the stored email entry.
        assertTrue(find(mine, "شرکت سرامیک آریا").getString("post_meta").contains("\"cp_company_email\": [\"info@arya.example\"]"));
    }

    @Test
    public void editingOwnAdPrefillsTheFormAndSavesTheChange() throws Exception {
        // Editing ad 107 opens the form for its category 11 with the image card hidden. Every
        // field is prefilled from the ad, including its description HTML as raw text and its
        // spinner choices.
        DetailActivity detail = openAd(1, "09120000001", "secret1", "طوسی");
        detail.getWindow().getDecorView().findViewById(R.id.edit_ad_action).performClick();
        PostAdActivity form = follow(detail, PostAdActivity.class);
        assertEquals(11, form.getIntent().getIntExtra("cat_id", 0));
        assertEquals("ذخیره تغییرات", submitText(form));
        assertEquals(View.GONE, form.findViewById(R.id.image_card).getVisibility());
        assertEquals("کاشی دیواری طوسی", ((EditText) field(form, 0).findViewById(R.id.field_edittext)).getText().toString());
        assertEquals("<p>کاشی دیواری طوسی مات.</p>", ((EditText) field(form, 1).findViewById(R.id.field_edittext)).getText().toString());
        assertEquals("87000", ((EditText) field(form, 2).findViewById(R.id.field_edittext)).getText().toString());
        assertEquals("یزد", ((Spinner) field(form, 3).findViewById(R.id.field_spinner)).getSelectedItem());
        assertEquals("60x120", ((Spinner) field(form, 4).findViewById(R.id.field_spinner)).getSelectedItem());
        assertEquals("درجه دو", ((Spinner) field(form, 5).findViewById(R.id.field_spinner)).getSelectedItem());

        fill(form, 2, "90000");
        click(form, R.id.submit_ad_btn);
        waitForReplies();
        assertEquals("107", new JSONObject(body("ad2app_edit_ads_cf")).getJSONObject("post_data").getString("post_id"));
        clickDialogButton("تایید");
        assertTrue(form.isFinishing());
        // The search reply holds post_meta as an escaped JSON string, so the quotes around the new
        // price appear with backslashes.
        assertTrue(call("?ad2app_new_get_ads", "[1,{\"search\":\"طوسی\"}]").contains("\\\"cp_price\\\": [\\\"90000\\\"]"));
    }

    @Test
    public void editingACompanyAdGoesThroughBothStepsPrefilled() throws Exception {
        DetailActivity detail = openAd(3, "09120000003", "secret3", "کارخانه");
        detail.getWindow().getDecorView().findViewById(R.id.edit_ad_action).performClick();
        PostAdActivity form = follow(detail, PostAdActivity.class);
        assertEquals("مرحله بعد", submitText(form));
        click(form, R.id.submit_ad_btn);
        SecondStepActivity second = follow(form, SecondStepActivity.class);
        assertEquals("کاشی نمونه", ((EditText) second.findViewById(R.id.company_name)).getText().toString());
        type(second, R.id.company_about, "کارخانه ای با سی و یک سال سابقه");
        click(second, R.id.submit_ad_btn);
        ThirdStepActivity third = follow(second, ThirdStepActivity.class);
        assertEquals("03531234567", ((EditText) third.findViewById(R.id.company_phone)).getText().toString());
        assertEquals("ثبت تغییرات", submitText(third));
        click(third, R.id.submit_ad_btn);
        waitForReplies();
        assertEquals("104", new JSONObject(body("ad2app_edit_ads_cf")).getJSONObject("post_data").getString("post_id"));
        clickDialogButton("تایید");
        assertTrue(third.isFinishing());
        assertTrue(call("?ad2app_new_get_ads", "[1,{\"search\":\"کارخانه\"}]").contains("سی و یک سال"));
    }

    @Test
    public void myAdsShowsTheCacheThenTheServersList() {
        logIn(1, "09120000001", "secret1");
        AppController.getInstance().getBoxStore().boxFor(FeedTable.class)
                .put(new FeedTable(555, "2026-12-01 10:00:00", "", "آگهی ذخیره شده", "publish", "{\"cp_country\":[\"تهران\"],\"cp_price\":[\"1000\"]}", "", "", 1),
                        new FeedTable(556, "2026-12-01 11:00:00", "", "آگهی بدون قیمت", "publish", "{}", "", "", 1));
        goOffline();
        MyadsActivity cached = launch(MyadsActivity.class);
        waitForReplies();
        RecyclerView list = cached.findViewById(R.id.my_ads_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(cached).contains("آگهی ذخیره شده"));
        assertEquals(View.GONE, cached.findViewById(R.id.retry_layout).getVisibility());

        goOnline();
        MyadsActivity myads = launch(MyadsActivity.class);
        waitForReplies();
        assertTrue(body("ad2app_my_ads").contains("user_id=1"));
        assertTrue(body("ad2app_my_ads").contains("username=09120000001"));
        assertTrue(body("ad2app_my_ads").contains("password=secret1"));
        list = myads.findViewById(R.id.my_ads_recycler);
        // Online, the reply replaces the shown list, so the cached-only title no longer appears.
        // The replies are also stored, and ad 109, whose meta is empty, is among them.
        assertTrue(list.getAdapter().getItemCount() >= 4);
        assertFalse(texts(myads).contains("آگهی ذخیره شده"));
        assertTrue(AppController.getInstance().getBoxStore().boxFor(FeedTable.class).count() >= 5);
        // ad 109's post_meta is "[]", an empty one
        assertEquals(1, AppController.getInstance().getBoxStore().boxFor(FeedTable.class).query().equal(FeedTable_.post_id, 109).build().count());
        int online = list.getAdapter().getItemCount();
        goOffline();
        MyadsActivity offline = launch(MyadsActivity.class);
        waitForReplies();
        // the server's ads, 109 too, and the two only in the cache
        assertEquals(online + 2, ((RecyclerView) offline.findViewById(R.id.my_ads_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void myAdsWithoutAdsOrServer() {
        // A wrong password still gets a reply, and an empty one shows the no-results layout rather
        // than retry.
        logIn(1, "09120000001", "wrong");
        MyadsActivity myads = launch(MyadsActivity.class);
        waitForReplies();
        assertEquals(View.VISIBLE, myads.findViewById(R.id.no_res_layout).getVisibility());

        goOffline();
        MyadsActivity offline = launch(MyadsActivity.class);
        waitForReplies();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.retry_layout).getVisibility());
        // Clicking retry hides the layout while the request runs, and the failure shows it again.
        // The three loads are the first launch, the offline launch and this retry.
        click(offline, R.id.retry_layout);
        assertEquals(View.GONE, offline.findViewById(R.id.retry_layout).getVisibility());
        waitForReplies();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.retry_layout).getVisibility());
        assertEquals(3, count("ad2app_my_ads"));
    }
}
