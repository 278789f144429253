/*
 * A TextView that counts from its previous number to a new one over one second, shown with
 * grouping separators and two decimals. setCurrentNumber moves the old target into lastNumber,
 * cancels any running count and starts a ValueAnimator. Its evaluator computes in hundredths from
 * the lastNumber and currentNumber fields. setDelta adds an amount to the current target and then
 * goes through setCurrentNumber.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

public class NumberScrollView extends AppCompatTextView {

    /**
     * This is 100, so the evaluator and setDelta work in whole hundredths, matching the two
     * decimals that are displayed.
     */
    private int magnifyParameter = (int) Math.pow(10, 2);
    private float currentNumber = 0;
    private float lastNumber = 0;
    private ValueAnimator numberAnimator;

    public NumberScrollView(Context context) {
        super(context);
    }

    public NumberScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentNumber(float newNumber) {
        // The new start is the previous target, not the value on screen. An interrupted count
        // therefore restarts from where it was heading.
        lastNumber = currentNumber;
        this.currentNumber = newNumber;
        animate().cancel();
        if (numberAnimator != null) {
            numberAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lastNumber, currentNumber);
        // setFrameDelay is a static setter, so it applies to every ValueAnimator in the process,
        // not only this one.
        ValueAnimator.setFrameDelay(250);
        valueAnimator.setDuration(1000);
        valueAnimator.setEvaluator(new MyEvaluator());
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // The value is formatted with the default locale's grouping and two decimals, so
                // 1234.5 shows as "1,234.50" in an English locale.
                String result = String.format("%1$,.2f", currentValue);
                NumberScrollView.this.setText("" + result);
            }
        });
        valueAnimator.start();
        // The reference is kept so that the next call can cancel this animator before it starts
        // another one.
        numberAnimator = valueAnimator;
    }

    public void setDelta(float delta) {
        // Example: currentNumber 2.5 and delta 0.3 give 250 + 30 = 280, which divided by 100 gives
        // a new target of 2.8.
        float temp = currentNumber * magnifyParameter + magnifyParameter * delta;
        setCurrentNumber(temp / magnifyParameter);
    }

    public float getCurrentNumber() {
        return currentNumber;
    }

    /**
     * evaluate ignores the startValue and endValue that the animator passes in. It rebuilds both
     * from lastNumber and currentNumber scaled by 100.
     */
    class MyEvaluator extends FloatEvaluator {

        @Override
        public Float evaluate(float fraction, Number startValue, Number endValue) {
            // Example: lastNumber 1.50 and currentNumber 3.25 give 150 and 325. That makes
            // startInt 100, startDecimal 50, temp 175, tempInt 100 and tempDecimal 75.
            int startValueF = (int) (lastNumber * magnifyParameter);
            int endValueF = (int) (currentNumber * magnifyParameter);
            //初始整数部分
            int startInt = startValueF / magnifyParameter * magnifyParameter;
            //最终数的整数部分
            int endInt = endValueF / magnifyParameter * magnifyParameter;
            //初始小数部分
            int startDecimal = startValueF % magnifyParameter;
            //结束小数部分
            int endDecimal = endValueF % magnifyParameter;
            //整体增加或减少的数
            int temp = endValueF - startValueF;
            //整体增加或减少的整数部分，经过除法处理了
            int tempInt = (temp / magnifyParameter) * magnifyParameter;
            //整体增加或减少的小数部分
            int tempDecimal = temp - tempInt;

            float result;
            // Continuing the example at fraction 0.5, resultInt is (int)(100 + 50) = 150 and
            // resultF is 50 + 37.5 = 87.5. The sum 237.5 divided by 100 gives 2.375. At fraction 1
            // the result is 200 + 125 = 325, which is 3.25.
            if (endValueF >= startValueF) {
                //增加
                int resultInt = (int) (startInt + tempInt * fraction);
                float resultF = startDecimal + tempDecimal * fraction;
                result = resultInt + resultF;
                result = result / magnifyParameter;
            } else {
                //减少
                float resultInt = startInt / magnifyParameter
                        + (tempInt * fraction) / magnifyParameter;
                // Decreasing example, from 3.25 to 1.50: startInt 300 gives 300 / 100 = 3, tempInt
                // is -100 and tempDecimal is -75. At fraction 1, resultInt is 3 - 1 = 2 and
                // resultF is 25 - 75 = -50, so the result is 2 - 0.5 = 1.5.
                float resultF = startDecimal + tempDecimal * fraction;
                result = resultInt + resultF / magnifyParameter;
            }
            return result;
        }
    }
}
