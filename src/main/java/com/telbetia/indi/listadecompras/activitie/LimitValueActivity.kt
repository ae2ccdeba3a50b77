/*
 * Shows how a list total, passed in through the launching intent, compares with a spending limit
 * kept by LimitValuesHelper, and lets the user turn that limit on or off or change its value.
 * onCreate binds the views, then initValues reads the total and the saved settings, derives the
 * remaining and missing amounts and picks the enabled or disabled layout. The switch and the
 * change dialog later persist new settings and re-run the same layout methods. The amount fields
 * are shared state that must be recomputed together whenever the limit changes, as both initValues
 * and changeLimit do.
 */
package com.telbetia.indi.listadecompras.activitie

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.telbetia.indi.listadecompras.R
import com.telbetia.indi.listadecompras.helper.Functions
import com.telbetia.indi.listadecompras.helper.LimitValuesHelper
import com.telbetia.indi.listadecompras.helper.MascaraMonetaria
import com.telbetia.indi.listadecompras.helper.MoneyTextWatcher
import com.telbetia.indi.listadecompras.helper.gone
import com.telbetia.indi.listadecompras.helper.visible
import com.google.android.gms.ads.AdView
import java.text.NumberFormat
import java.util.Locale

class LimitValueActivity : AppCompatActivity() {

    private lateinit var tvValue: TextView
    private lateinit var tvLimit: TextView
    private lateinit var tvMissing: TextView
    private lateinit var tvRemaining: TextView
    private lateinit var tvLabelMissing: TextView
    private lateinit var swEnableLimit: SwitchCompat
    private lateinit var tvEnableLimit: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgress: TextView
    private lateinit var adView: AdView
    private lateinit var tvLimitAlert: TextView
    private lateinit var btChangeLimit: Button

    /**
     * Derived amounts: remaining is limit minus total and missing is total minus limit. For
     * example, total 120 and limit 100 give missing 20, remaining -20 and isLimitExceeded true.
     */
    private var totalValue: Float = 0f
    private var missingValue: Float = 0f
    private var limitValue: Float = 0f
    private var remainingValue: Float = 0f
    private var isLimitExceeded: Boolean = false
    private var limitIsActive: Boolean = false
    private var removeAds: Boolean = false
    /**
     * Currency formatter created in initValues. Until then every real?.format call yields null
     * text.
     */
    private var real: NumberFormat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_value)

        // bindViews must run before initValues, because initValues writes to the lateinit views.
        bindViews()
        initValues()

        removeAds = true

        // The ad view is hidden unconditionally, whatever the saved settings are.
        adView.gone()

        // The listener is attached after initValues has already set isChecked. That initial
        // assignment therefore does not call enableLimit or disableLimit, so the stored setting is
        // not written back.
        swEnableLimit.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) enableLimit() else disableLimit()
        }

        btChangeLimit.setOnClickListener { changeLimitDialog() }
    }

    /**
     * Liga os compnentes da UI com seus respectivos valores
     */

    private fun bindViews() {
        adView = findViewById(R.id.adView)
        progressBar = findViewById(R.id.progress_bar)
        swEnableLimit = findViewById(R.id.teste)
        tvEnableLimit = findViewById(R.id.tv_enable_limit)
        tvProgress = findViewById(R.id.tv_progress)
        tvLabelMissing = findViewById(R.id.tv_label_missing)
        tvMissing = findViewById(R.id.tv_missing)
        tvRemaining = findViewById(R.id.tv_remaining)
        tvValue = findViewById(R.id.tv_value)
        tvLimit = findViewById(R.id.tv_limit)
        tvLimitAlert = findViewById(R.id.tv_limit_alert)
        btChangeLimit = findViewById(R.id.bt_change)
    }

    /**
     * Inicia as variáveis de acordo com o estado salvo nas configurações do app
     */

    private fun initValues() {

        totalValue = intent.getFloatExtra("total_value", 0f)

        this.limitValue = LimitValuesHelper.getLimitValue(this)
        this.limitIsActive = LimitValuesHelper.limitIsActive(this)

        // The comparison is strict, so a total equal to the limit is not exceeded and shows a
        // remaining amount of 0.
        this.isLimitExceeded = totalValue > limitValue
        this.remainingValue = limitValue - totalValue
        this.missingValue = totalValue - limitValue

        swEnableLimit.isChecked = this.limitIsActive
        real = NumberFormat.getCurrencyInstance(Locale(getString(R.string.pt), getString(R.string.BR)))
        // When the limit is not exceeded, this text holds a negative amount, but
        // setLayoutToLimitOk hides it.
        tvMissing.text = real?.format(missingValue)
        tvValue.text = real?.format(totalValue)
        tvLimit.text = real?.format(limitValue)

        if(this.limitIsActive) {
            setEnableLimitViews()
        } else {
            setDisableLimitViews()
        }

    }


    /**
     * Ações tomadas quando o usuário liga o Switch
     */
    private fun enableLimit() {
        // The setting is persisted before the field and the views change, so the next initValues
        // call reads the same state.
        LimitValuesHelper.setIsLimitActive(this, true)
        limitIsActive = true
        setEnableLimitViews()
    }

    /**
     * Ações tomadas quando o usuário desliga o Switch
     */
    private fun disableLimit() {
        LimitValuesHelper.setIsLimitActive(this, false)
        limitIsActive = false
        setDisableLimitViews()
    }


    private fun setEnableLimitViews() {
        tvEnableLimit.text = getString(R.string.limit_disable_limit)
        // For example, total 75 and limit 150 give 50. A total of 150 against a limit of 100 gives
        // 150, and the text shows "150%".
        val progress = getProgress(totalValue, limitValue)
        progressBar.progress = progress
        tvProgress.text = "$progress%"
        // The limit text is restored here because setLayoutToDisableLimit overwrites it with zero.
        tvLimit.text = real?.format(limitValue)

        if (isLimitExceeded) {
            setLayoutToLimitExceeded()
        } else {
            setLayoutToLimitOk()
        }

    }


    private fun setDisableLimitViews() {

        tvEnableLimit.text = getString(R.string.limit_enable_limit)
        setLayoutToDisableLimit()

    }


    /**
     * Esse método altera o layout de acordo com o progresso, se o limite foi ultrapassado
     * o progresso é mostrado em vermelho e o texto aparece, se não o texto não aparece.
     */

    private fun setLayoutToLimitOk() {
        tvLabelMissing.gone()
        tvMissing.gone()
        tvLimitAlert.gone()

        tvRemaining.text = real?.format(remainingValue)
        tvProgress.setTextColor(
            ContextCompat.getColor(
                this, android.R.color.tab_indicator_text
            )
        )
        progressBar.progressDrawable = getDrawable(R.drawable.custom_progress_bar)
    }


    private fun setLayoutToLimitExceeded() {
        tvLabelMissing.visible()
        tvMissing.visible()
        tvLimitAlert.visible()
        // Once the limit is exceeded, the remaining amount is shown as zero instead of the
        // negative remainingValue.
        tvRemaining.text = real?.format(0L)
        tvProgress.setTextColor(
            ContextCompat.getColor(
                this, R.color.red_l
            )
        )
        progressBar.progressDrawable = getDrawable(R.drawable.custom_progress_bar_exceded)
    }

    private fun setLayoutToDisableLimit() {
        // Only the progress value and the text colour are reset here. The progress drawable keeps
        // whichever one the enabled layout last set.
        progressBar.progress = 0
        tvProgress.text = "0%"
        tvProgress.setTextColor(
            ContextCompat.getColor(
                this, android.R.color.tab_indicator_text
            )
        )

        tvLabelMissing.gone()
        tvMissing.gone()
        tvLimitAlert.gone()

        tvRemaining.text = real?.format(0L)
        // While the limit is disabled, both the limit and the remaining amount are displayed as
        // zero. The stored limitValue is left unchanged.
        tvLimit.text = real?.format(0L)
    }

    /**
     * Altera o valor do limite
     */
    private fun changeLimitDialog() {
        val builder = AlertDialog.Builder(this)
        val viewDialog = layoutInflater.inflate(R.layout.dialog_limit, null)
        builder.setView(viewDialog)

        val dialog = builder.create()
        dialog.show()

        // These views are looked up on the inflated layout, so they are available as soon as
        // inflate returns, independent of the dialog.
        val btLimitEnable = viewDialog.findViewById<Button>(R.id.btLimitEnable)
        val btLimitDisable = viewDialog.findViewById<Button>(R.id.btLimitDisable)
        val edLimit = viewDialog.findViewById<EditText>(R.id.edLimit)
        val btClose = viewDialog.findViewById<Button>(R.id.btClose)

        // Formata o valor
        val locale = resources.configuration.locale
        // The watcher is attached before setText, so the prefilled limit also passes through
        // MoneyTextWatcher. The watcher uses the device locale, while the prefill uses the pt-BR
        // formatter.
        edLimit.addTextChangedListener(MoneyTextWatcher(edLimit, Functions.returnLocale(locale)))
        edLimit.setText(real?.format(limitValue))

        btClose.setOnClickListener { dialog.dismiss() }
        btLimitEnable.setOnClickListener { changeLimit(edLimit); dialog.dismiss() }
        // This only replaces the text, and the watcher handles the new value. Nothing is saved
        // unless the enable button is pressed afterwards.
        btLimitDisable.setOnClickListener { edLimit.setText("000") }
    }

    private fun changeLimit(edLimitValue: EditText) {
        // The typed text is stripped of its currency mask and stored as a string. The
        // limitIsActive flag is left untouched.
        val result = MascaraMonetaria.getCleanValue(edLimitValue)
        LimitValuesHelper.saveLimitValue(this, result.toString())
        limitValue = result
        // These lines repeat the derivation in initValues so that the shared amounts stay
        // consistent with the new limit.
        isLimitExceeded = totalValue > result
        remainingValue = result - totalValue
        missingValue = totalValue - result
        // Only the missing text is set directly. The remaining, limit and progress views are
        // refreshed by the layout method chosen on the next line.
        tvMissing.text = real?.format(missingValue)
        if (limitIsActive) setEnableLimitViews() else setDisableLimitViews()
    }

    private fun getProgress(realValue: Float, limit: Float): Int {
        // This uses float division. A zero limit with a positive total gives Infinity, which toInt
        // turns into Int.MAX_VALUE. A zero total with a zero limit gives NaN, which becomes 0.
        return ((realValue * 100) / limit).toInt()
    }

}
