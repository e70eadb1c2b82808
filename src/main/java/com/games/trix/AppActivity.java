/*
 * Hosts the cocos2d-x game and forwards each Android lifecycle callback and each activity result
 * to one FirebaseManager, which it creates in onCreate right after the base class has set up. Each
 * forward runs after the matching super call. On destroy the manager is first torn down and then
 * released, which clears the static instance that the native bridge calls go through, so those
 * calls work only between onCreate and onDestroy.
 */
package com.games.trix;

import android.content.Intent;
import android.os.Bundle;

import com.games.trix.firebase.FirebaseManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private FirebaseManager firebaseManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseManager = new FirebaseManager(this);
        firebaseManager.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        firebaseManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseManager.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseManager.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        firebaseManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        firebaseManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firebaseManager.onDestroy();
        firebaseManager.release();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        firebaseManager.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The base view is kept and only its EGL config chooser replaced, asking for red 5, green
        // 6, blue 5, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer, in
        // GLSurfaceView's argument order.
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        // Chọn chính xác buffer format phù hợp với opengl bên cocos2d-x
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
}
