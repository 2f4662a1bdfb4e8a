/*
 * Runs the parental-lock screen as three stacked panels, of which at most one is visible: a
 * default panel for choosing a new numeric PIN, a confirm panel for entering the stored PIN, and a
 * setup panel holding two tabs. onCreateView binds the views, sends every button to onClick and
 * picks the first panel by whether a parental password is stored. A correct or newly saved PIN
 * leads to setupTabs, which switches to the setup panel and fills its ViewPager. Either cancel
 * button closes the host activity.
 */
package app.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.CategoryActivity;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ParentalControlFragment extends Fragment implements View.OnClickListener {
    public FrameLayout defaultPanel;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public TextView saveButton;
    public TextView cancelTopButton;
    public FrameLayout confirmPanel;
    public EditText oldPasswordInput;
    public TextView verifyButton;
    public TextView cancelSetupButton;
    public FrameLayout setupPanel;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Activity activity;
    public ArrayList<String> tabTitles;

    /**
     * Stores the type string under the "req_tag" argument key, which onCreate reads back under the
     * same key.
     */
    public static ParentalControlFragment newInstance(String type) {
        ParentalControlFragment fragment = new ParentalControlFragment();
        Bundle args = new Bundle();
        args.putString("req_tag", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field is set only when the host is one of these two activity classes;
        // onClick and setupTabs call methods on it, so under any other host they would hit a null
        // reference.
        if (getActivity() instanceof CategoryMenuActivity) {
            activity = getActivity();
            ConnectionInfo connectionInfo = ((CategoryMenuActivity) activity).connectionInfo;
        } else if (getActivity() instanceof CategoryActivity) {
            activity = getActivity();
            ConnectionInfo connectionInfo = ((CategoryActivity) activity).connectionInfo;
        }
        Bundle args = getArguments();
        if (args != null) {
            String typeParam = args.getString("req_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout007c, container, false);
        defaultPanel = (FrameLayout) view.findViewById(R.id.id011e);
        newPasswordInput = view.findViewById(R.id.id02ca);
        confirmPasswordInput = view.findViewById(R.id.id02c9);
        cancelTopButton = view.findViewById(R.id.id02c7);
        saveButton = view.findViewById(R.id.id02c8);
        confirmPanel = (FrameLayout) view.findViewById(R.id.id0115);
        oldPasswordInput = view.findViewById(R.id.id00de);
        cancelSetupButton = view.findViewById(R.id.id00dc);
        verifyButton = view.findViewById(R.id.id00dd);
        setupPanel = (FrameLayout) view.findViewById(R.id.id0118);
        tabLayout = (TabLayout) view.findViewById(R.id.id0253);
        viewPager = (ViewPager) view.findViewById(R.id.id0254);
        tabLayout.addOnTabSelectedListener(new ParentalTabSelectedListener(this));
        cancelTopButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        cancelSetupButton.setOnClickListener(this);
        // A non-null stored password means a PIN already exists, so the user must confirm it;
        // otherwise the default panel asks for a new one.
        if (AppComponent.getInstance().getPreferences().getParentalPassword() != null) {
            showPanel(confirmPanel);
        } else {
            showPanel(defaultPanel);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID: verify checks the stored PIN, save stores a new one, and both
        // cancel IDs share one branch.
        switch (v.getId()) {
            case R.id.id00dd:
                boolean verifyPassword = false;
                // When StringUtils.textLength reports no text, the field gets an inline error and
                // verifyPassword stays false, so nothing else happens on this tap.
                if (StringUtils.textLength(oldPasswordInput) <= 0) {
                    oldPasswordInput.setError(activity.getString(R.string.str00dd));
                } else {
                    String oldPassword = oldPasswordInput.getText().toString();
                    try {
                        // The parse only checks that Integer.parseInt accepts the text: "1234"
                        // passes, while "12a4" or "99999999999" (beyond int range) fail and the
                        // tap ends with no message.
                        int pin = Integer.parseInt(oldPassword);
                        verifyPassword = true;
                    } catch (NumberFormatException e) {
                        verifyPassword = false;
                    }
                }
                if (verifyPassword) {
                    // The typed text is compared as a string, so "0123" matches only a stored
                    // "0123", not "123".
                    if (oldPasswordInput.getText().toString().equals(AppComponent.getInstance().getPreferences().getParentalPassword())) {
                        setupTabs();
                        Toast.makeText(activity, "Parental password has been set successfully.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.str0147), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.id02c8:
                boolean saveNewPassword = false;
                if (StringUtils.textLength(newPasswordInput) <= 0) {
                    newPasswordInput.setError(activity.getString(R.string.str00dd));
                } else {
                    String newPassword = newPasswordInput.getText().toString();
                    try {
                        int pin = Integer.parseInt(newPassword);
                        saveNewPassword = true;
                        // Confirmation is checked only after the new PIN parses; a non-numeric new
                        // PIN skips these checks and saves nothing.
                        if (StringUtils.textLength(confirmPasswordInput) <= 0) {
                            confirmPasswordInput.setError(activity.getString(R.string.str00db));
                            saveNewPassword = false;
                        } else {
                            if (newPasswordInput.getText().toString().equalsIgnoreCase(confirmPasswordInput.getText().toString())) {
                                saveNewPassword = true;
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.str00db), Toast.LENGTH_LONG).show();
                                saveNewPassword = false;
                            }
                        }
                    } catch (NumberFormatException e) {
                        saveNewPassword = false;
                    }
                }
                if (saveNewPassword) {
                    // The raw text is stored, leading zeros included; commit writes synchronously,
                    // so the value is persisted before the tabs open.
                    String appPin = newPasswordInput.getText().toString();
                    AppPreferences storeHost = AppComponent.getInstance().getPreferences();
                    String key = "key_parental_control_password";
                    SharedPreferences.Editor selectedHostEd = storeHost.editor;
                    selectedHostEd.putString(key, appPin);
                    selectedHostEd.commit();
                    setupTabs();
                }
                break;
            case R.id.id00dc:
            case R.id.id02c7:
                // Both cancel buttons close the whole host activity; requireNonNull throws if the
                // fragment is no longer attached.
                Objects.requireNonNull(getActivity()).finish();
                break;
        }
    }

    public final void setupTabs() {
        showPanel(setupPanel);
        ViewPager adapterViewPager = this.viewPager;
        // Titles and adapter are rebuilt on every call, so a repeated call replaces the earlier
        // pages; each page fragment gets an empty "req_tag" argument.
        tabTitles = new ArrayList<>();
        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        Fragment itemListFragment = new ItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", "");
        itemListFragment.setArguments(bundle);
        viewPagerAdapter.addFragment(itemListFragment, activity.getString(R.string.str00f1));
        Fragment passcodeFragment = new ParentalPinFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("req_tag", "");
        passcodeFragment.setArguments(bundle1);
        viewPagerAdapter.addFragment(passcodeFragment, activity.getString(R.string.str0143));
        // Titles are added in the same order as the pages, so index i in the loop below labels
        // page i.
        tabTitles.add(activity.getString(R.string.str00f1));
        tabTitles.add(activity.getString(R.string.str0143));
        adapterViewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so custom views can only be
        // attached after it; the loop expects as many tabs as titles, and a null from getTabAt
        // would throw.
        tabLayout.setupWithViewPager(this.viewPager);
        for (int i1 = 0; i1 < tabTitles.size(); i1++) {
            View tabView = LayoutInflater.from(activity).inflate(R.layout.layout008c, null);
            TextView tab = (TextView) tabView.findViewById(R.id.id02e4);
            tab.setText(tabTitles.get(i1));
            Objects.requireNonNull(tabLayout.getTabAt(i1)).setCustomView(tabView);
        }
    }

    /**
     * Hides all three panels before showing the requested one, keeping at most one visible;
     * passing null leaves all three hidden.
     */
    public final void showPanel(View panel) {
        defaultPanel.setVisibility(View.GONE);
        confirmPanel.setVisibility(View.GONE);
        setupPanel.setVisibility(View.GONE);
        if (panel != null)
            panel.setVisibility(View.VISIBLE);
    }
}
