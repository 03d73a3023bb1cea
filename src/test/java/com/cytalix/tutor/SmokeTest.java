package com.cytalix.tutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    assertEquals("CytaLix", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    android.app.Activity a = org.robolectric.Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
    System.loadLibrary("QuCore");
    assertNotNull(a);
  }
}
