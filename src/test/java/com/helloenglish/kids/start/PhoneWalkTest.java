package com.helloenglish.kids.start;

import org.junit.Test;

/**
 * The app on a phone of 360 by 740 dp: from the start, the ways in from the home by touch
 * (steps/phone-walk.txt); fails on a control or text that is 0 px, off the screen, covered or
 * not reached by a touch (Start's -Dphone=strict).
 */
public class PhoneWalkTest extends Start {
    @Override
    @Test
    public void run() throws Exception {
        System.setProperty("phone", "strict");
        System.setProperty("steps", "steps/phone-walk.txt");
        super.run();
    }
}
