/*
 * Checks, through the package manager that Robolectric builds from the app's manifest, that three
 * services, two broadcast receivers and two content providers are declared. A component missing
 * from the manifest makes a lookup throw or return null, and that fails the test.
 */
package com.cytalix.tutor;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.cytalix.tutor.broadcast_receiver.DownloadReceiver;
import com.cytalix.tutor.broadcast_receiver.PushReceiver;
import com.cytalix.tutor.component.imagepicker.ImagePickerProvider;
import com.cytalix.tutor.service.DynamicPublishService;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.tinker.service.SampleResultService;
import com.cytalix.tutor.utils.DownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The app's services, receivers and providers are declared, so the system can start them. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest
{
    @Test
    public void servicesReceiversAndProvidersAreDeclared() throws Exception
    {
        // Robolectric builds this application from the app's manifest, so its PackageManager knows
        // only the components declared there.
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        for (Class<?> service : new Class<?>[]{MP3PlayerService.class, DynamicPublishService.class, SampleResultService.class})
        {
            // getServiceInfo throws PackageManager.NameNotFoundException for an undeclared
            // component, and the throws clause turns that into a test failure. The returned info
            // is not needed.
            pm.getServiceInfo(new ComponentName(app, service), 0);
        }
        for (Class<?> receiver : new Class<?>[]{PushReceiver.class, DownloadReceiver.class})
        {
            // The receiver lookup fails the same way as the service lookup above when a receiver
            // is not declared.
            pm.getReceiverInfo(new ComponentName(app, receiver), 0);
        }
        // resolveContentProvider looks a provider up by its authority. An undeclared authority
        // returns null, so reading .name throws, while a different class under the authority fails
        // the equality check.
        assertEquals(DownloadProvider.class.getName(), pm.resolveContentProvider("com.cytalix.tutor.fileprovider", 0).name);
        assertEquals(ImagePickerProvider.class.getName(), pm.resolveContentProvider("com.cytalix.tutor.imagepicker.provider", 0).name);
    }
}
