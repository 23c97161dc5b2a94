package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: a web page (extra "to_url"; "url_type": how the server classes the link). */
public class H5Activity extends BaseActivity {
}
