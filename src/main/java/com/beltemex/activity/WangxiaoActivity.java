/*
 * Switches one container between two fragments, a class tab and a person tab, chosen by two radio
 * buttons. Clicks go through onClick to setSelected with flag 1 (class) or 2 (person). setSelected
 * builds one transaction that hides every fragment created so far, then adds the chosen one under
 * its tag on first use or shows it later. So each fragment is created once per activity instance
 * and stays alive while hidden. After the activity is recreated, the fragments are found again by
 * tag, which stops a second copy from being added on top of the restored one.
 */
package com.beltemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltemex.R;
import com.beltemex.base.BaseActivity;
import com.beltemex.fragment.ClassFragment;
import com.beltemex.fragment.PersonFragment;

public class WangxiaoActivity extends BaseActivity implements View.OnClickListener {
	
	private RadioButton mRbClass;
	private RadioButton mRbPerson;
	private Fragment    mClassFragment;
	private Fragment    mPersonFragment;
	
	/**
	 * Tags tie each fragment to its field so the fragment can be found again after recreation.
	 */
	private static final String TAG_CLASS  = "wx_class";
	private static final String TAG_PERSON = "wx_person";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangxiao);
		mRbClass = (RadioButton) findViewById(R.id.rb_wx_class);
		mRbPerson = (RadioButton) findViewById(R.id.rb_wx_person);
		
		mRbClass.setOnClickListener(this);
		mRbPerson.setOnClickListener(this);
		
		// On a fresh start both fields stay null, so setSelected will create the fragments. On a
		// restore they point at the fragments the manager brought back.
		if (savedInstanceState != null) {
			mClassFragment = getSupportFragmentManager().findFragmentByTag(TAG_CLASS);
			mPersonFragment = getSupportFragmentManager().findFragmentByTag(TAG_PERSON);
		}
		
		// Always opens on the class tab, including after a restore.
		setSelected(1);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.rb_wx_class) {
			mRbClass.setChecked(true);
			mRbPerson.setChecked(false);
			setSelected(1);
		} else if (id == R.id.rb_wx_person) {
			mRbPerson.setChecked(true);
			mRbClass.setChecked(false);
			setSelected(2);
		}
	}
	
	private void setSelected(int flag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible.
		hideFragments(transaction);
		switch (flag) {
			case 1:
				if (null == mClassFragment) {
					mClassFragment = new ClassFragment();
					transaction.add(R.id.container, mClassFragment, TAG_CLASS);
				} else {
					transaction.show(mClassFragment);
				}
				break;
			case 2:
				if (null == mPersonFragment) {
					mPersonFragment = new PersonFragment();
					transaction.add(R.id.container, mPersonFragment, TAG_PERSON);
				} else {
					transaction.show(mPersonFragment);
				}
				break;
			// Any other flag only hides both fragments.
			default:
				break;
		}
		// Lets the commit run even after the activity's state is saved. A change made then can be
		// lost on restore instead of throwing.
		transaction.commitAllowingStateLoss();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (null != mClassFragment) {
			transaction.hide(mClassFragment);
		}
		if (null != mPersonFragment) {
			transaction.hide(mPersonFragment);
		}
	}
}
