/*
 * Checks ModuleManager's lifecycle calls on the four module init classes. Each class is made once
 * at application start and gets onApplicationInit, then onAppStartInit when the home screen
 * launches, then onAppExit when the home screen is destroyed. Instances are read by reflection
 * from the private mReflectionInstances map. Calls are counted from log lines that contain
 * SimpleName -> phase.
 */
package com.dk.frame.module;

import com.dk.life.AppTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** ModuleManager on the real init classes of assets/DKModInitCfg.dk, through the app's start and exit. */
public class ModuleManagerTest extends AppTestCase {
    private static final String[] MODULES = {"com.dk.life.module.LifeLoginInit", "com.dk.life.module.home.LifeHomeInit",
            "com.dk.life.module.by.LifeByInit", "com.dk.life.module.mine.LifeMineInit"};

    @SuppressWarnings("unchecked")
    private static Map<String, Object> instances() throws Exception {
        Field f = ModuleManager.class.getDeclaredField("mReflectionInstances");
        f.setAccessible(true);
        // Copied, so later changes to the manager's map cannot alter a snapshot that is being
        // compared.
        return new HashMap<>((Map<String, Object>) f.get(ModuleManager.getInstance()));
    }

    private static int logged(String module, String phase) {
        // For com.dk.life.module.LifeLoginInit and onAppExit, the text searched for is
        // LifeLoginInit -> onAppExit.
        String line = module.substring(module.lastIndexOf('.') + 1) + " -> " + phase;
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.contains(line)).count();
    }

    @Test
    public void eachModuleIsMadeOnceAndGetsApplicationStartAndExitPhases() throws Exception {
        // LifeApplication ran the first phase
        Map<String, Object> made = instances();
        assertEquals(new HashSet<>(Arrays.asList(MODULES)), made.keySet());
        for (String m : MODULES) {
            assertEquals(m, 1, logged(m, "onApplicationInit"));
            assertEquals(m, 0, logged(m, "onAppStartInit"));
        }

        ActivityController<?> home = launchApp();
        for (String m : MODULES) {
            assertEquals(m, 1, logged(m, "onAppStartInit"));
            assertEquals(m, 0, logged(m, "onAppExit"));
        }
        // Pausing, stopping and destroying the home screen triggers the exit phase.
        home.pause().stop().destroy();
        idle();
        Map<String, Object> after = instances();
        for (String m : MODULES) {
            assertEquals(m, 1, logged(m, "onAppExit"));
            // The same instance before and after shows that no module was made a second time.
            assertSame(m, made.get(m), after.get(m));
            assertEquals(m, 1, logged(m, "onApplicationInit"));
        }
    }
}
