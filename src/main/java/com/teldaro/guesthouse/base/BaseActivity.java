/*
 * Activity base class whose helper casts a findViewById result to whatever type the caller
 * expects.
 */
package com.teldaro.guesthouse.base;

import android.app.Activity;

/**
 * activity基类
 */
public class BaseActivity<T> extends Activity {


    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }


}
