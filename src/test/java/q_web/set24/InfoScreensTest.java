/*
 * Drives the sales, contacts, about and delivery screens through Robolectric and checks what each
 * one shows and starts. The sales test polls the main looper until the loaded content is visible,
 * then reads the HTML handed to the WebView. The contacts test walks a runtime permission request
 * through a denial and then a grant before any call intent may appear. The sales and contacts
 * tests also look for their screen name among the logged analytics hits.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q_web.set24.Screens.start;
import static q_web.set24.Screens.text;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(ShopRunner.class)
public class InfoScreensTest {

    @Test
    public void salesShowsInformationPageEight() throws Exception {
        SalesActivity activity = start(SalesActivity.class, null);
        // The page loads off the main thread, so the test polls until the content view is visible;
        // checking any earlier would still find the progress bar showing.
        Screens.waitFor(() -> activity.findViewById(R.id.contentSales).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarLoadingContacts).getVisibility());
        // Robolectric records the last loadDataWithBaseURL call, so the page markup can be read
        // without rendering it.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<div><h2>Акции</h2><p>По вторникам скидка 20% на все роллы.</p>"));
        assertTrue(page.contains("<img src=\"http://shop.example/image/catalog/sale.png\">"));
        assertEquals(" < Акции", text(activity.getWindow().getDecorView(), R.id.breadcrumbs));
        assertTrue(Screens.hits().contains("screen=Акции"));
    }

    @Test
    public void contactsAskForCallPermissionAndDialOnceGranted() {
        ContactsActivity activity = start(ContactsActivity.class, null);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.Btnmts).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Robolectric reports a permission request as a started activity with this action. Taking
        // it off the started-activity queue here means the later checks see only call intents.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result must start nothing.
        assertNull(shadow.getNextStartedActivity());

        // Granting in the shadow application makes the permission check pass. The granted result
        // then starts the call, and the second button dials at once without asking again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+380000000002", call.getDataString());

        activity.findViewById(R.id.Btnlife).performClick();
        assertEquals("tel:+380000000003", shadow.getNextStartedActivity().getDataString());
        assertTrue(Screens.hits().contains("screen=Контакты"));
    }

    @Test
    public void aboutAndDeliveryShowTheirTextAndCloseFromTheBreadcrumb() {
        AboutUs about = start(AboutUs.class, null);
        assertEquals(" < О нас", text(about.getWindow().getDecorView(), R.id.breadcrumbs));
        DeliveryActivity delivery = start(DeliveryActivity.class, null);
        assertTrue(text(delivery.getWindow().getDecorView(), R.id.info_text).contains("199 грн"));
        delivery.findViewById(R.id.breadcrumbs).performClick();
        // Clicking the breadcrumb is expected to finish the screen.
        assertTrue(delivery.isFinishing());
    }
}
