package net.welravan.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import net.welravan.R
import net.welravan.model.getCheckpointsInfo
import net.welravan.model.getCheckpointsStatistic
import net.welravan.ui.BaseActivity
import net.welravan.ui.main.MainActivity

/**
 * Вступительное окно. Ожидает получения статистики по пунктам пропуска и переходит на главный экран
 */
class SplashActivity : BaseActivity() {
    // Model
    lateinit var model: SplashModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        model = ViewModelProviders.of(this).get(SplashModel::class.java)

        // Both actions are queued and run in order: checkpoint info first, then statistics.
        GlobalScope.launch(Dispatchers.Main) {
            // Асинхронная отправка запросов в модель
            async {
                // Получаем данные о пунктах пропуска
                model.action(getCheckpointsInfo())
                // Получаем расширеную информацию по пунктам пропуска
                model.action(getCheckpointsStatistic())
            }
        }

        // Only the statistics result is published, so navigation waits for it and nothing else.
        observe(model.checkpointsStatistic) { navigateToMainActivity() }
    }


    private fun navigateToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps the splash screen out of the back stack.
        finish()
    }
}
