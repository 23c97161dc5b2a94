package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: a treasure goods or goods fight (extras goods_id, goods_fight_id). */
public class TreasureDetailActivity extends BaseActivity {
}
