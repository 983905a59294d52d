package com.baidu.nani.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NaniApplication2Test {
    @Test
    public void manifestStartsTheApplication() {
        assertSame(RuntimeEnvironment.getApplication(), NaniApplication2.getInstance());
        assertEquals("com.baidu.nani", NaniApplication2.getAppContext().getPackageName());
    }
}
