/*
 * Searches makeup palettes for shades close to a typed hex color. The user enters up to six hex
 * digits, a distance threshold and a feature from the spinner. The Feature enum maps that choice
 * to palette IDs from PanelDataCenter. executeSearch loads those palettes, turns them into shades
 * through ShadeFinderUtils and keeps those within the threshold, then shows the count and a
 * ShadeAdapter list, or a message when nothing matched or loading failed. The PanelManager follows
 * the activity's lifetime: onHostCreate is called in onCreate and onHostDestroy in onDestroy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.AppContextProvider

import com.pf.common.utility.Log
import com.pf.ymk.model.BeautyMode

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.PanelManager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.PanelPager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils

import shadefinder.ShadeAdapter

import widget.RoundedColorView

import io.reactivex.Single

class ShadeGroupFinderActivity : BaseFragmentActivity() {
    enum class Feature(
        val displayName: String
    ) {
        /**
         * Lipstick joins the single-color palettes for BeautyMode.LIP_STICK with the two-color
         * perfect-style lipstick palettes, so both kinds are searched together.
         */
        LIPSTICK("Lipstick") {
            override fun getPaletteIds() =
                PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.LIP_STICK, 1) +
                PanelDataCenter.getAllPerfectStyleTwoColorLipstickPalettes(0)
        },
        FOUNDATION("Foundation") {
            override fun getPaletteIds() = PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.SKIN_TONER, 1)
        },
        BLUSH("Blush") {
            override fun getPaletteIds() = PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.BLUSH, 1)
        },
        EYE_SHADOW("Eye shadow") {
            // Eye shadow queries PanelDataCenter once for each second argument from 1 through 5
            // and flattens the five lists into one, in that order; IDs returned by more than one
            // call are kept as duplicates.
            override fun getPaletteIds() = (1..5).map { PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.EYE_SHADOW, it) }.flatten()
        },
        EYELASHES("Eyelashes") {
            override fun getPaletteIds() = PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.EYE_LASHES, 1)
        },
        EYELINER("Eyeliner") {
            override fun getPaletteIds() = PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.EYE_LINES, 1)
        },
        HAIR_COLOR("Hair color") {
            // As with eye shadow, hair color joins the results for second arguments 1 and 2.
            override fun getPaletteIds() =
                (1..2).map { PanelDataCenter.getFeatureSpecifiedPaletteIDs(BeautyMode.HAIR_DYE, it) }.flatten()
        };

        abstract fun getPaletteIds(): List<String>

        companion object {
            // Linear search over the constants, where the first match wins; the spinner is filled
            // from these same display names, so a selected item always resolves, while any other
            // string throws.
            fun fromDisplayName(displayName: String): Feature =
                values().firstOrNull { it.displayName == displayName }
                    ?: throw IllegalArgumentException("No enum constant for display name=$displayName.")
        }
    }

    /**
     * Limits the color field to hexadecimal digits; it is installed both as key listener and as
     * input filter, so text that is pasted or set in code is also stripped of other characters.
     */
    private class HexKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray = "0123456789abcdefABCDEF".toCharArray()

        override fun getInputType(): Int = InputType.TYPE_CLASS_TEXT or
        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    /**
     * Obtained lazily from PanelPager on first use, which is the onHostCreate call in onCreate;
     * the matching onHostDestroy runs in onDestroy before the superclass call.
     */
    private val venus: PanelManager by lazy {
        PanelPager.getManager()
    }
    private val colorCodeEditText by lazy { findViewById<EditText>(R.id.colorCodeEditText) }
    private val hexColorView by lazy { findViewById<RoundedColorView>(R.id.hexColorView) }
    private val distanceThresholdEditText by lazy { findViewById<EditText>(R.id.distanceThresholdEditText) }
    private val featureSpinner by lazy { findViewById<Spinner>(R.id.featureSpinner) }
    private val executeButton by lazy { findViewById<Button>(R.id.executeButton) }
    private val resultTextView by lazy { findViewById<TextView>(R.id.resultTextView) }
    private val paletteRecyclerView by lazy { findViewById<RecyclerView>(R.id.paletteRecyclerView) }
    private val backButton by lazy { findViewById<ImageView>(R.id.backButton) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shade_group_finder)

        venus.onHostCreate()

        (HexKeyListener()).let {
            // With the six-character limit the parsed value never exceeds 0xFFFFFF, so OR-ing in
            // the alpha byte below cannot touch the color bits.
            colorCodeEditText.setFilters(
                    arrayOf<InputFilter>(
                            it,
                            InputFilter.LengthFilter(6)
                    )
            )
            colorCodeEditText.keyListener = it
        }
        colorCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Builds an opaque preview color: "ff8800" parses to 0xFF8800 and becomes
                // 0xFFFF8800; empty text fails to parse, falls back to 0, and shows opaque black.
                val argb =
                        0xff000000.toInt() or ((s?.let { it.toString().toIntOrNull(16) }) ?: 0)
                hexColorView.setColor(argb)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The watcher fires only on edits, so the preview starts as opaque black to match the
        // empty field.
        hexColorView.setColor(0xff_000000L.toInt())

        // Pressing Done in the threshold field hides the keyboard and runs the search as if
        // Execute were tapped; returning true consumes the action, while other actions fall
        // through to default handling.
        distanceThresholdEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = AppContextProvider.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                executeButton.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        Feature.values()
            .map { it.displayName }
            .toTypedArray()
            .let { items ->
                featureSpinner.adapter = ArrayAdapter(
                        this@ShadeGroupFinderActivity,
                        R.layout.item_spinner_shade_group_finder,
                        items
                )
            }

        executeButton.setOnClickListener {
            // Focus moves to the result list so that neither text field keeps it while the search
            // runs.
            paletteRecyclerView.requestFocus()
            executeSearch()
        }

        paletteRecyclerView.addOnItemTouchListener(ShadeAdapter.Listener())

        backButton.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        venus.onHostDestroy()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun executeSearch() {
        // The busy handle stays open until the holder.close() step near the end of the chain
        // below.
        val holder = acquireBusyHandle()
        // Clears any earlier result first, so a stale count or list never shows beside a new
        // search.
        resultTextView.text = ""
        paletteRecyclerView.adapter = null

        val feature =
                Feature.fromDisplayName(featureSpinner.selectedItem as String)
        // Only the foundation search uses this parsed color. Six hex digits yield an RGB value
        // without alpha, and empty or unparsable text falls back to opaque black.
        val colorCode = colorCodeEditText.text.toString()
        val color = colorCode.toIntOrNull(16) ?: 0xff000000.toInt()
        // An empty or non-numeric threshold becomes Float.MAX_VALUE, so the distance check later
        // in the chain keeps every shade.
        val distanceThreshold = distanceThresholdEditText.text.toString().toFloatOrNull() ?: Float.MAX_VALUE
        addDisposable(Single
            .fromCallable { feature.getPaletteIds().map { PanelDataCenter.getPaletteById(it) } }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map {
                ShadeFinderUtils.collectShades(it)
            }
            .map {
                // Foundation matching takes the parsed integer color; every other feature matches
                // against the hex string exactly as typed.
                if (feature == Feature.FOUNDATION) {
                    ShadeFinderUtils.findFoundationShades(color, it)
                } else {
                    ShadeFinderUtils.findShades(colorCode, it)
                }
            }
            .flattenAsObservable(eu.RxHandlers.identity())
            .filter { it.distance <= distanceThreshold }
            .map {
                // Each shade that passes the distance check becomes a list row carrying its
                // palette, color and distance.
                ShadeAdapter.Item(
                        it.palette, it.color, it.distance
                )
            }.toList()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doAfterTerminate { holder.close() }
            .subscribe({ finishedShades ->
                if (finishedShades.isNotEmpty()) {
                    // Shows how many shades matched, and the list gets a fresh adapter holding
                    // them.
                    resultTextView.text = finishedShades.size.toString()
                    paletteRecyclerView.adapter = ShadeAdapter(
                            this@ShadeGroupFinderActivity,
                            finishedShades
                    )
                } else {
                    resultTextView.text = "No data."
                }
            }, { throwable ->
                resultTextView.text = "Get data failed."
                // On failure the message above replaces the result, and the throwable is logged
                // under this activity's TAG.
                Log.error(
                        TAG,
                        "Get data failed.",
                        throwable
                )
            }))
    }

    companion object {
        private const val TAG = "ShadeGroupFinderActivity"
    }

}
