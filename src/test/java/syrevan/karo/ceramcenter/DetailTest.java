/*
 * Robolectric tests of an ad's detail screen and the screens opened from it. openAd logs in as the
 * given user and opens the ad with the given title. The tests check the meta rows, the dial
 * intent, and owner-only editing. They also cover the image gallery, a pending ad reached from My
 * Ads, a company ad with its info, contact and product screens, and both a confirmed delete and a
 * refused delete. Owner-only editing is checked by reopening the same intent as another user.
 */
package syrevan.karo.ceramcenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import syrevan.karo.ceramcenter.Activities.CompanyContactActitvty;
import syrevan.karo.ceramcenter.Activities.CompanyInfoActivity;
import syrevan.karo.ceramcenter.Activities.DetailActivity;
import syrevan.karo.ceramcenter.Activities.GalleryActivity;
import syrevan.karo.ceramcenter.Activities.MyadsActivity;
import syrevan.karo.ceramcenter.Activities.ProductsActivity;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends ShopTestCase {

    /**
     * Views are looked up through the window's decor view, as the tests do elsewhere for
     * DetailActivity.
     */
    private static int visibility(DetailActivity detail, int id) {
        return detail.getWindow().getDecorView().findViewById(id).getVisibility();
    }

    @Test
    public void adDetailShowsTheAdItsMetaAndCallButton() {
        DetailActivity detail = openAd(1, "09120000001", "secret1", "کاشی دیواری سفید");
        View root = detail.getWindow().getDecorView();
        assertEquals("کاشی دیواری سفید براق", ((TextView) root.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("کاشی دیواری سفید با لعاب براق، مناسب آشپزخانه و حمام.",
                ((TextView) root.findViewById(R.id.detail_body)).getText().toString().trim());
        LinearLayout meta = root.findViewById(R.id.meta_container_layout);
        // Each meta row reads as "label\nvalue\n". This ad has five of them.
        assertEquals(5, meta.getChildCount());
        assertTrue(texts(meta).contains("قیمت\n125000\n"));
        assertTrue(texts(meta).contains("شماره تماس\n09120000001\n"));
        assertEquals(View.GONE, visibility(detail, R.id.pending_prompt));
        assertEquals(View.GONE, visibility(detail, R.id.company_layout));
        assertEquals(View.VISIBLE, visibility(detail, R.id.edit_layout));

        root.findViewById(R.id.contact_layout).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact button opens the dialer with the ad's phone number and does not place the
        // call.
        assertEquals("tel:09120000001", dial.getDataString());

        logIn(2, "09120000002", "secret2");
        DetailActivity other = launch(DetailActivity.class, detail.getIntent());
        assertEquals(View.GONE, visibility(other, R.id.edit_layout));
    }

    @Test
    public void galleryShowsTheChosenImage() {
        DetailActivity detail = openAd(1, "09120000001", "secret1", "کاشی دیواری سفید");
        assertEquals(View.VISIBLE, visibility(detail, R.id.gallery_action));
        detail.getWindow().getDecorView().findViewById(R.id.gallery_action).performClick();
        GalleryActivity gallery = follow(detail, GalleryActivity.class);
        RecyclerView thumbnails = gallery.findViewById(R.id.thumbnails_recycler);
        // This ad has two images, so the strip has two thumbnails.
        assertEquals(2, thumbnails.getAdapter().getItemCount());
        tapRow(thumbnails, 1);
        // After the tap on row 1, the shade shows on the row that is not selected and is gone on
        // the selected one.
        assertEquals(View.VISIBLE, thumbnails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shade).getVisibility());
        assertEquals(View.GONE, thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shade).getVisibility());
        click(gallery, R.id.back_icon);
        // The gallery's back icon goes through onBackPressed, which finishes the screen.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pendingAdFromMyAdsShowsThePrompt() {
        logIn(1, "09120000001", "secret1");
        MyadsActivity myads = launch(MyadsActivity.class);
        waitForReplies();
        RecyclerView list = myads.findViewById(R.id.my_ads_recycler);
        int row = -1;
        // Each position is scrolled into view before it is read, because
        // findViewHolderForAdapterPosition gives no holder for a row that is not laid out. The
        // last matching row wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            idleFor(20);
            list.scrollToPosition(i);
            idleFor(20);
            if (texts(list.findViewHolderForAdapterPosition(i).itemView).startsWith("سرامیک کف مات")) {
                row = i;
            }
        }
        tapRow(list, row);
        DetailActivity detail = follow(myads, DetailActivity.class);
        // A pending ad shows the prompt in place of the contact button.
        assertEquals(View.VISIBLE, visibility(detail, R.id.pending_prompt));
        assertEquals(View.GONE, visibility(detail, R.id.contact_layout));
    }

    @Test
    public void companyAdShowsItsCompanyScreensAndProducts() {
        DetailActivity detail = openAd(1, "09120000001", "secret1", "کارخانه");
        View root = detail.getWindow().getDecorView();
        // For a company ad, the company section takes the place of the contact button, and its
        // meta has only the city.
        assertEquals(View.VISIBLE, visibility(detail, R.id.company_layout));
        assertEquals(View.GONE, visibility(detail, R.id.contact_layout));
        assertEquals("شهر\nیزد\n", texts(root.findViewById(R.id.meta_container_layout)));

        root.findViewById(R.id.company_info_action).performClick();
        CompanyInfoActivity info = follow(detail, CompanyInfoActivity.class);
        assertTrue(texts(info).contains("کاشی نمونه\nتولید کاشی و سرامیک\nکارخانه ای با سی سال سابقه\n"));
        root.findViewById(R.id.company_contact_Action).performClick();
        CompanyContactActitvty contact = follow(detail, CompanyContactActitvty.class);
        assertTrue(texts(contact).contains("03531234567\n03531234568\ninfo@company.example\n"));

        root.findViewById(R.id.products_action).performClick();
        ProductsActivity products = follow(detail, ProductsActivity.class);
        TextView caption = products.findViewById(R.id.caption);
        // The caption is the product title, a blank line, then the description.
        assertEquals("کاشی طرح سنگ\n\nلعاب براق، ابعاد ۶۰ در ۶۰", caption.getText().toString());
        ViewPager pager = pager(products.findViewById(R.id.scroll_gallery_view));
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page 1 changes the caption to that page's product.
        pager.setCurrentItem(1);
        idleFor(500);
        assertEquals("سرامیک طرح چوب\n\nمناسب کف، ضد لغزش", caption.getText().toString());
        // Tapping the page switches the caption between hidden and visible.
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, caption.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    /**
     * Searches the tree depth first and returns the first ViewPager it finds, or null if there is
     * none. A view that is not a ViewGroup ends the loop before its first pass.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void deletingOwnAdRemovesItFromTheServer() {
        DetailActivity detail = openAd(2, "09120000002", "secret2", "سرامیک کف سفید");
        detail.getWindow().getDecorView().findViewById(R.id.delete_ad_action).performClick();
        assertTrue(dialogTexts().contains("آیا برای حذف این آگهی اطمینان کافی دارید؟"));
        Dialog warning = ShadowDialog.getLatestDialog();
        // Confirming closes the warning before the delete request is sent.
        clickDialogButton("بله");
        assertFalse(warning.isShowing());
        waitForReplies();
        // The request names the ad by post_id, here 106.
        assertTrue(body("ad2app_delete_ads").startsWith("post_id=106"));
        assertTrue(dialogTexts().contains("آگهی مورد نظر با موفقیت حذف شد"));
        // Confirming the success dialog finishes the detail screen.
        clickDialogButton("تایید");
        assertTrue(detail.isFinishing());
        // A fresh list request shows ad 106 gone from the server while ad 108 is still there.
        assertFalse(call("?ad2app_new_get_ads", "[1,{}]").contains("\"ID\": 106"));
        assertTrue(call("?ad2app_new_get_ads", "[1,{}]").contains("\"ID\": 108"));
    }

    @Test
    public void aRefusedDeleteShowsTheErrorDialog() {
        logIn(2, "09120000002", "secret2");
        // Ad 999 exists only in the local box and not on the server. The server therefore refuses
        // to delete it.
        AppController.getInstance().getBoxStore().boxFor(FeedTable.class)
                .put(new FeedTable(999, "2026-12-01 10:00:00", "", "آگهی حذف شده", "publish", "{}", "", "", 2));
        DetailActivity detail = launch(DetailActivity.class, new Intent().putExtra("post_id", 999));
        detail.getWindow().getDecorView().findViewById(R.id.delete_ad_action).performClick();
        clickDialogButton("بله");
        waitForReplies();
        assertTrue(dialogTexts().contains("خطا در هنگام حذف آگهی"));
        clickDialogButton("خب");
        // Once the error dialog is closed, no dialog text is left, and the screen stays open.
        assertEquals("", dialogTexts());
        assertFalse(detail.isFinishing());
    }
}
