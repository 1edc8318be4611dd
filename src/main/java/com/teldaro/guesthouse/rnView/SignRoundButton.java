/*
 * Exposes RNSignTextView to React Native as a native view. The bridge calls createViewInstance
 * once for each JS element, then calls the @ReactProp setters when the basecolor or text props
 * change on the JS side.
 */
package com.teldaro.guesthouse.rnView;

import android.widget.Toast;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.teldaro.guesthouse.MainApplication;
import com.teldaro.guesthouse.view.RNSignTextView;

public class SignRoundButton extends SimpleViewManager<RNSignTextView> {

    //创建JS端对应的类名，用于后面获取控件，这里要注意
    @Override
    public String getName() {
        // The JS side must ask for the component by exactly this string. If it is renamed here,
        // the JS reference must change with it.
        return "SignRoundButton";
    }
    /**
     * 返回当前控件需要返回的View ，这里非常简单，如果要复杂，可以自己进行定义修改，
     * 也可以对外暴露接口，让RN端进行调用对应的方法修改
     * @param reactContext
     * @return
     */
    @Override
    protected RNSignTextView createViewInstance(ThemedReactContext reactContext) {
        return new RNSignTextView(reactContext);
    }

    /**
     *  定义一个属性，这样在RN中就可以控制了
     *  这里底层的方法调用，是用的反射， 所以需要定义注解的方法才能取出该属性
     *  注解 ， 然后因为知道是注解，泰然知道返回的View， 这里是RNSignTextView ，
     *  传给js上层的类型，最好是Java的基础数据类型，否则反射会报错
     */
    @ReactProp(name = "basecolor")
    public void setBaseColor(RNSignTextView signTextView, String baseColor) {
        // Shows a short toast with the incoming color, or the word "color" when the prop is null.
        // The value, null included, is then passed on unchanged.
        Toast.makeText(MainApplication.getAppContext(), baseColor == null?"color" : baseColor, Toast.LENGTH_SHORT).show();
        signTextView.setBaseColor(baseColor);
    }

    /**
     * 定义一个文本属性
     * @param signTextView
     * @param text
     */
    @ReactProp(name = "text")
    public void setText (RNSignTextView signTextView, String text) {
        // Forwards the prop string unchanged to the view.
        signTextView.setText(text);
    }

}
