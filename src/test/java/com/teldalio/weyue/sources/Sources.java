package com.teldalio.weyue.sources;

import android.content.Intent;
import android.widget.EditText;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.view.activity.impl.ImportBookSourceActivity;

/** Test side: the stand-in site's book source imported as a person does, by its address on the import screen. */
final class Sources {

    static void importSiteSource(AppDriver driver) {
        ImportBookSourceActivity screen = driver.start(ImportBookSourceActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_url)).setText(driver.baseUrl + "/site/booksource.json");
        screen.findViewById(R.id.btn_import_url).performClick();
        driver.settle();
        screen.finish();
    }
}
