package com.zennetra.youwo.activity;

import com.ta.TAActivity;

public class IMActivity extends TAActivity {
}
