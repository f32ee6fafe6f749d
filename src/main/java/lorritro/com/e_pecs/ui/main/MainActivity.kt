/*
 * Seeds default data once and opens the stage screens. On creation it reads three seeding flags
 * from private shared preferences, adds one category per entry of Const.assetPackageNames, asks
 * for write-storage permission and wires the four stage buttons. When that permission is granted,
 * it seeds cards through AssetsPresenter, builds the two card presenters, loads one category's
 * cards into mCards through onSuccessGetCards, and copies the leading cards into the second stage.
 * Each seeding step sets its flag and saves it, so later launches skip that step.
 */
package lorritro.com.e_pecs.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat

import lorritro.com.e_pecs.ApplicationClass
import lorritro.com.e_pecs.R
import lorritro.com.e_pecs.model.realm.CardDb
import lorritro.com.e_pecs.ui.BaseActivity
import lorritro.com.e_pecs.ui.asset.AssetsPresenter
import lorritro.com.e_pecs.ui.card.cards.CardsContract
import lorritro.com.e_pecs.ui.card.cards.CardsPresenter
import lorritro.com.e_pecs.ui.card.new_card.NewCardContract
import lorritro.com.e_pecs.ui.card.new_card.NewCardPresenter
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryContract
import lorritro.com.e_pecs.ui.category.new_category.NewCategoryPresenter
import lorritro.com.e_pecs.ui.stages.first_stage.FirstStageActivity
import lorritro.com.e_pecs.ui.stages.second_stage.SecondStageActivity
import lorritro.com.e_pecs.ui.stages.third_stage.ThirdStageActivity
import lorritro.com.e_pecs.utils.Const
import lorritro.com.e_pecs.utils.Permissions
import lorritro.com.e_pecs.utils.Stage
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), CardsContract.View, NewCategoryContract.View, NewCardContract.View {


    // Holds the three seeding flags under the keys read in onCreate and written back by each
    // create method.
    private lateinit var mPrefs: SharedPreferences
    private var mIsCategoryAdded = false
    private var mIsCardsAdded = false
    private var mIsCardsAddedToSecondStage = false

    private lateinit var mApp: ApplicationClass
    private lateinit var mCategoryPresenter : NewCategoryPresenter
    private lateinit var mCardsPresenter: CardsPresenter
    private lateinit var mNewCardPresenter: NewCardPresenter
    // Filled only by onSuccessGetCards; add10CardToSecondStage reads indices 0 until
    // Const.SECOND_STAGE_CARDS_COUNT from it, so it needs at least that many entries by then.
    private var mCards : List<CardDb> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mApp = applicationContext as ApplicationClass
        mPrefs = getSharedPreferences("lorritro.com.e_pecs_prefs", Context.MODE_PRIVATE)

        // One-time seeding flags, so default data is created only on first launch
        mIsCategoryAdded = mPrefs.getBoolean("lorritro.com.e_pecs_is_category_added", false)
        mIsCardsAdded = mPrefs.getBoolean("lorritro.com.e_pecs_is_cards_added", false)
        mIsCardsAddedToSecondStage = mPrefs.getBoolean("lorritro.com.e_pecs_is_cards_added_to_second_stage", false)

        init()
    }

    // Callback from CardsPresenter; replaces the whole list rather than appending to it.
    override fun onSuccessGetCards(cards: List<CardDb>) {
        mCards = cards
    }

    override fun onSuccessAddCategory() {
    }

    override fun onSuccessCreateCard() {
    }


    // Code 3 matches the request made in requestMultiplePermissions. Seeding starts only when
    // exactly one result comes back and it is granted; on denial the presenters stay uninitialised
    // and the card flags stay false, and requestMultiplePermissions runs again on every launch.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 3) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The presenters must exist before add10CardToSecondStage, which uses
                // mNewCardPresenter and the mCards list requested by initCardsPresenter.
                createCards()
                initNewCardPresenter()
                initCardsPresenter()
                add10CardToSecondStage()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    // Categories are seeded before the permission prompt, whatever its outcome.
    fun init() {
        createCategories()
        requestMultiplePermissions()

        tvToolbarTitle.setText(R.string.main)
        tvGoToFirstStage.setOnClickListener {
            goToActivity(FirstStageActivity::class.java, Stage.FIRST)
        }
        tvGoToSecondStage.setOnClickListener {
            goToActivity(SecondStageActivity::class.java, Stage.SECOND)
        }
        tvGoToThirdStage.setOnClickListener {
            goToActivity(ThirdStageActivity::class.java, Stage.THIRD)
        }
        tvGoToFourthStage.setOnClickListener {
            // The fourth stage reuses ThirdStageActivity; only the Stage extra tells the two
            // apart.
            goToActivity(ThirdStageActivity::class.java, Stage.FOURTH)
        }
    }

    private fun initNewCardPresenter() {
        mNewCardPresenter = NewCardPresenter(mApp.realm, this)

    }

    private fun initCardsPresenter() {
        mCardsPresenter = CardsPresenter(this, this, mApp.realm)
        // Asks for the cards of this fixed category title; they arrive through onSuccessGetCards.
        mCardsPresenter.getCardsByCategoryTitle("На кухне")
    }

    private fun requestMultiplePermissions() {
        ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3)
    }

    // Adds one category per entry of Const.assetPackageNames in order, then saves the flag with
    // apply, which writes asynchronously.
    private fun createCategories() {
        if (!mIsCategoryAdded) {
            mCategoryPresenter = NewCategoryPresenter(mApp.realm, this)
            var i = 0
            val length = Const.assetPackageNames.size

            while (i < length) {
                mCategoryPresenter.addCategory(Const.assetPackageNames[i])
                i++
            }

            mIsCategoryAdded = true
            val editor = mPrefs.edit()
            editor.putBoolean("lorritro.com.e_pecs_is_category_added", mIsCategoryAdded)
            editor.apply()
        }
    }

    private fun createCards() {
        if (!mIsCardsAdded) {
            Permissions.iPermissionWriteStorage(this)
            AssetsPresenter(this, mApp.realm).doAllStuff()
            mIsCardsAdded = true
            val editor = mPrefs.edit()
            editor.putBoolean("lorritro.com.e_pecs_is_cards_added", mIsCardsAdded)
            editor.apply()
        }
    }

    // Creates one card per index in the category "Второй этап", reusing the text and image path of
    // the mCards entry at the same index; a null text or imgPath throws through the !! before the
    // flag is saved.
    private fun add10CardToSecondStage() {
        if (!mIsCardsAddedToSecondStage) {
            for (i in 0 until Const.SECOND_STAGE_CARDS_COUNT) {
                mNewCardPresenter.createCardWithTitle(mCards[i].text!!, mCards[i].imgPath!!, "Второй этап")
            }
            mIsCardsAddedToSecondStage = true
            val editor = mPrefs.edit()
            editor.putBoolean("lorritro.com.e_pecs_is_cards_added_to_second_stage", mIsCardsAddedToSecondStage)
            editor.apply()
        }
    }

    // Passes the Stage under the key "lorritro.com.e_pecs_stage", the same key StagesListFragment
    // uses for LibraryActivity.
    private fun goToActivity(activity: Class<*>, stage: Stage) {
        val intent = Intent(this, activity)
        intent.putExtra("lorritro.com.e_pecs_stage", stage)
        startActivity(intent)
    }

}
