/*
 * Information screen with links to the calculator screen, a privacy policy page shown in a custom
 * tab, and four labels that each open a bundled PDF. A label tap first runs a Dexter permission
 * check for external storage writes. Only when every requested permission is granted does it call
 * copyReadAssets. That method copies the named asset into a PDFs folder on external storage
 * through copyFile. It then offers the copy to a PDF viewer through a FileProvider content URI. If
 * the copy fails, the partial file is removed and a toast is shown instead of the viewer.
 */
package net.welravan.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import net.welravan.R
import net.welravan.ui.calculator.CalculatorActivity

class InformationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<MaterialButton>(R.id.calculateButton).setOnClickListener {
            startActivity(Intent(this, CalculatorActivity::class.java))
        }

        // Uses the String extension below, so the page opens in a custom tab rather than inside
        // this activity.
        findViewById<AppCompatButton>(R.id.privacyPolicy).setOnClickListener() {
            "https://app-privacy.example/policy".openInChromeTab(this@InformationActivity)
        }

        // Each label maps to one PDF asset, and that name is also the file name of the copy
        // written to disk.
        findViewById<TextView>(R.id.infoLabel).setOnClickListener() {
            validatePermissions("info.pdf")
        }

        findViewById<TextView>(R.id.websiteLabel).setOnClickListener() {
            validatePermissions("websites.pdf")
        }

        findViewById<TextView>(R.id.beforeCrossLabel).setOnClickListener() {
            validatePermissions("poster2.pdf")
        }

        findViewById<TextView>(R.id.lawLabel).setOnClickListener() {
            validatePermissions("who_to_address.pdf")
        }
    }

    /**
     * Copies the asset to the PDFs folder on external storage and opens it; FileOutputStream
     * truncates any earlier copy of the same name.
     */
    private fun copyReadAssets(fileName: String) {
        var out: OutputStream
        val assetManager = assets
        var file: File
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            Toast.makeText(this, "External Storage is not Available", LENGTH_SHORT).show()
        }
        var pdfDir: String = Environment.getExternalStorageDirectory().absolutePath + "/PDFs"
        file = File(pdfDir)
        // The folder is created on first use and reused on later taps.
        if (!file.exists()) {
            file.mkdir()
        }
        file = File(file.path + "/" + fileName)
        try {
            val `in` = assetManager.open(fileName)
            out = FileOutputStream(file)
            // The buffered wrapper is what gets flushed and closed, so its pending bytes reach the
            // file before closing.
            out = BufferedOutputStream(out)
            copyFile(`in`, out)
            `in`.close()
            out.flush()
            out.close()
        } catch (e: Exception) {
            Log.e("tag", e.message, e)
            // A partly written copy is not opened.
            file.delete()
        }

        // The file is absent when the copy failed.
        if (file.exists()) {
            // The authority must match a FileProvider declared with this package name plus
            // ".provider", and the file must lie in its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            val path= FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
            val pdfIntent= Intent(Intent.ACTION_VIEW)
            pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            pdfIntent.setDataAndType(path, "application/pdf")
            // The read grant lets the chosen viewer open this content URI without storage
            // permission of its own.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The chooser lists every app that accepts a PDF view intent for this URI.
            val intent= Intent.createChooser(pdfIntent, "Open PDF with..")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this, "Activity Not Found Exception ",
                    LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(this, "The file not exists! ", LENGTH_SHORT).show()
        }
    }

    @Throws(IOException::class)
    private fun copyFile(inputStream: InputStream, outputStream: OutputStream) {
        // The file is copied in 1024-byte chunks, and only the bytes actually read are written, so
        // a 2500-byte file is copied as 1024, 1024 and 452 bytes. The streams stay open, and the
        // caller closes them.
        val buffer = ByteArray(1024)
        var read = 0
        while (inputStream.read(buffer).also { read = it } != -1) {
            outputStream.write(buffer, 0, read)
        }
    }

    /**
     * Extension on a URL string, visible only inside this activity.
     */
    fun String.openInChromeTab(context: Context?) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .build()
        customTabsIntent.launchUrl(context, Uri.parse(this))
    }

    /**
     * Combines a listener that shows a dialog when any permission is denied with one that copies
     * and opens the file when all are granted.
     */
    private fun validatePermissions(fileName: String) {
        val dialogOnAnyDeniedMultiplePermissionsListener: MultiplePermissionsListener =
            DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(this)
                .withTitle("Read file permission")
                .withMessage("Please grant permission to read the files")
                .withButtonText(android.R.string.ok)
                .withIcon(R.drawable.ic_warning_24)
                .build()
        val composite = CompositeMultiplePermissionsListener(
            dialogOnAnyDeniedMultiplePermissionsListener,
            object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        copyReadAssets(fileName)
                    }
                }
            })
        // Asks the user for write access if it is not already held, then reports the result to the
        // composite listener.
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(composite).check()
    }

}
