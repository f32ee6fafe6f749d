/*
 * Sets up app-wide storage when the process starts. onCreate first makes an Epecs folder under the
 * app's external pictures directory. It then initialises Realm with a named default configuration
 * and keeps one instance, which the realm property hands out.
 */
package lorritro.com.e_pecs

import android.app.Application
import android.os.Environment

import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.File

class ApplicationClass : Application() {

    private var realmInstance: Realm? = null


    override fun onCreate() {
        super.onCreate()
        createFolder()
        init()
    }


    private fun createFolder() {
        val file = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Epecs")
        if (!file.exists()) {
            file.mkdirs()
        }
    }


    private fun init() {
        initRealm()
    }


    @Synchronized
    private fun initRealm() {
        Realm.init(applicationContext)
        val realmConfig = RealmConfiguration.Builder()
                .name("E-PECS_APP_DATABASE_RU")
                .deleteRealmIfMigrationNeeded()
                .build()
        Realm.setDefaultConfiguration(realmConfig)
        realmInstance = Realm.getDefaultInstance()
    }


    /**
     * Throws if read before onCreate has run initRealm.
     */
    val realm: Realm
        get() = realmInstance!!
}
