/*
 * Binds the edge-lighting settings screen to TA_LockScreen_AppPrefrences. onCreate loads each
 * stored value into its control, then attaches a listener that writes every change straight back,
 * so there is no save step. The colour swatches, the mix-colour box, the lighting-type group and
 * the corner switch each have their own listener. The four seek bars share one listener that tells
 * them apart by view id.
 */
package com.torveren.edgelightingedgenotification.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;

/**
 * Edge-lighting settings. Each control shows the stored value and stores every change, which
 * TA_EdgeLightingView reads the next time it is created.
 */
public class TA_SettingActivity extends Activity {
    TA_LockScreen_AppPrefrences lockScreenAppPrefrences;
    View colorPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_setting);
        // One preferences wrapper serves every listener below, so all writes go through the same
        // object.
        lockScreenAppPrefrences = new TA_LockScreen_AppPrefrences(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each swatch stores its own background colour as colour 1.
        colorPreview = findViewById(R.id.color_preview);
        colorPreview.setBackgroundColor(lockScreenAppPrefrences.key_edge_color1());
        ViewGroup swatches = (ViewGroup) findViewById(R.id.swatches);
        // Every direct child of the swatch group gets a listener, so adding a swatch in the layout
        // needs no code change.
        for (int i = 0; i < swatches.getChildCount(); i++) {
            swatches.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each swatch must have a plain colour background; any other drawable makes
                    // this cast throw.
                    int color = ((ColorDrawable) v.getBackground()).getColor();
                    lockScreenAppPrefrences.set_key_edge_color1(color);
                    colorPreview.setBackgroundColor(color);
                }
            });
        }

        // Stored values are shown before any listener is attached, so opening stores nothing.
        CheckBox mixColor = (CheckBox) findViewById(R.id.mix_color);
        mixColor.setChecked(lockScreenAppPrefrences.key_edge_mix_color());
        mixColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                lockScreenAppPrefrences.set_key_edge_mix_color(b);
            }
        });

        RadioGroup lightingType = (RadioGroup) findViewById(R.id.lighting_type);
        // Only a stored 1 selects the line type; every other stored value shows the border option.
        lightingType.check(lockScreenAppPrefrences.key_current_edge_lighting_type() == 1 ? R.id.type_line : R.id.type_border);
        lightingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the line option, including -1 when the group is
                // cleared, stores type 2.
                lockScreenAppPrefrences.set_key_current_edge_lighting_type(checkedId == R.id.type_line ? 1 : 2);
            }
        });

        // The speed bar runs from 1 to 999 and the thickness bar from 1 to 50, where both lighting
        // types animate.
        bindSeekBar(R.id.speed, TA_LockScreen_AppPrefrences.key_current_edge_speed(this) - 1);
        // Bar positions start at zero, so the stored value is shifted down by one: a stored
        // thickness of 10 sets progress 9, and the listener adds the 1 back.
        bindSeekBar(R.id.thickness, lockScreenAppPrefrences.key_current_edge_thick() - 1);
        bindSeekBar(R.id.radius, lockScreenAppPrefrences.key_edge_radius_round());
        // Opacity is read from the edge alpha colour value and written back in the listener by
        // set_key_edge_opacity.
        bindSeekBar(R.id.opacity, lockScreenAppPrefrences.key_current_edge_alpha_color());

        Switch roundCorner = (Switch) findViewById(R.id.round_corner);
        roundCorner.setChecked(lockScreenAppPrefrences.round_corner_switch_enable());
        roundCorner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                lockScreenAppPrefrences.set_round_corner_switch_enable(b);
            }
        });
    }

    private void bindSeekBar(int id, int value) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * This listener is set up as a field, so it already exists when onCreate calls bindSeekBar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.speed) {
                // fromUser is not checked, so any progress change after binding, from touch or
                // from code, is stored.
                lockScreenAppPrefrences.set_key_current_edge_speed(progress + 1);
            } else if (id == R.id.thickness) {
                lockScreenAppPrefrences.set_key_current_edge_thick(progress + 1);
            } else if (id == R.id.radius) {
                lockScreenAppPrefrences.set_key_edge_radius_round(progress);
            } else {
                // Any bar not matched above falls through to opacity, so a new bar needs its own
                // branch before this else.
                lockScreenAppPrefrences.set_key_edge_opacity(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onBackPressed() {
        // The start screen finished itself when it opened this one.
        Intent i = new Intent(this, TA_StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
