/*
 * Hosts the three tabs in nav_host_fragment and sends the toolbar menu to WebViewer. Each tab
 * selection builds a fresh fragment and replaces whatever is in the host, so no tab keeps its
 * state once left. The Quiz list is put in only on a first start, since on recreation the fragment
 * manager restores the last one.
 */
package com.torvavan.polytechnicpathshala;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvavan.polytechnicpathshala.ui.notifications.NotificationsFragment;
import com.torvavan.polytechnicpathshala.ui.pdf.PdfFragment;
import com.torvavan.polytechnicpathshala.ui.quiz.DashboardFragment;

/**
 * The start: a toolbar with the web pages in its menu, and a bottom bar whose Quiz, PDF and
 * Account tabs each show a new instance of their fragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item id other than PDF and Account, the Quiz tab included, falls to the
                // default and shows DashboardFragment.
                switch (item.getItemId()) {
                    case R.id.navigation_pdf:
                        showFragment(new PdfFragment());
                        break;
                    case R.id.navigation_notifications:
                        showFragment(new NotificationsFragment());
                        break;
                    default:
                        showFragment(new DashboardFragment());
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // After a configuration change the fragment manager has already put back the fragment that
        // was showing; adding another here would replace it.
        if (savedInstanceState == null) {
            showFragment(new DashboardFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity rather than
        // returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items added by title alone share the same id, so onOptionsItemSelected can tell them
        // apart only by their title text.
        menu.add(R.string.privacy_policy);
        menu.add(R.string.about_us);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Intent intent = new Intent(this, WebViewer.class);
        // The title string is the only thing passed, so WebViewer receives the text of
        // privacy_policy or about_us exactly as the string resource gives it.
        intent.putExtra("TopicName", item.getTitle().toString());
        startActivity(intent);
        return true;
    }
}
