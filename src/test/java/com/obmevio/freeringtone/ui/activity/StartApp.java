package com.obmevio.freeringtone.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.CatalogueServer;

/**
 * The start (README): the catalogue server on a loopback port, the app from SplashActivity to
 * MainActivity's home; prints the screen's texts and writes target/home.png. Not part of the test
 * run (surefire's default names don't match); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StartTest.prepare();
        CatalogueServer server = CatalogueServer.start(0);
        System.out.println("catalogue server on " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.splash(server.baseUrl())).setup().get();
        View root = main.getWindow().getDecorView();
        StartTest.await(() -> StartTest.texts(StartTest.content(main)).size() > 3);
        System.out.println("screen texts: " + StartTest.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        server.stop();
    }
}
