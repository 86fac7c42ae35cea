/*
 * Copies bundled assets into the cache directory given by AssetCacheUtils.getCacheDir and
 * remembers where each one landed: the Ycnn/modelA tree, four folders and deformParams.json.
 * prepareResources runs all six copies, each in its own try, so a failing copy is printed and the
 * rest still run. Each getter copies on demand while its path is still empty, so callers need not
 * call prepareResources first. baseDir is resolved on the first copy and reused to build every
 * stored path.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.kwai.camerasdk.models.FaceDetectType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetResourceManager {

  /**
   * A path field is set only after its copy returns without throwing, so after a failure it stays
   * empty and the next getter call tries the copy again.
   */
  private String ycnnModelPath;
  private String face3DResourcesPath;
  private String mmuPath;
  private String facePath;
  private String deformParamsPath;
  private String dirtyLensModelPath;
  private String baseDir;

  void prepareResources(Context context) {
    try {
      // Copy ycnn model
      copyYcnnModel(context);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      // Copy Face3D resource
      copyFace3DResources(context);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      // Copy mmu resources
      copyMmu(context);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      copyFace(context);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      copyDeformParams(context);
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      copyProcessor(context);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getFace3DResourcesPath(Context context) throws IOException {
    if (TextUtils.isEmpty(face3DResourcesPath)) {
      copyFace3DResources(context);
    }
    return face3DResourcesPath;
  }

  public String getMmuPath(Context context) throws IOException {
    if (TextUtils.isEmpty(mmuPath)) {
      copyMmu(context);
    }
    return mmuPath;
  }

  public String getFacePath(Context context, FaceDetectType type) throws IOException {
    if (TextUtils.isEmpty(facePath)) {
      copyFace(context);
    }
    // facePath ends in "/", so the Face++ type gets <cache>/face/facepp_data.dat and every other
    // type gets the folder path with its trailing slash.
    if (type == FaceDetectType.kFaceppFaceDetect) {
      return facePath + "facepp_data.dat";
    } else {
      return facePath;
    }
  }

  public String getDeformParamsPath(Context context) throws IOException {
    if (TextUtils.isEmpty(deformParamsPath)) {
      copyDeformParams(context);
    }
    return deformParamsPath;
  }

  public String getDirtyLensModelPath(Context context) throws IOException {
    if (TextUtils.isEmpty(dirtyLensModelPath)) {
      copyProcessor(context);
    }
    return dirtyLensModelPath;
  }

  private void copyDeformParams(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }
    copyAssetFile(context, "deformParams.json", baseDir + "/deformParams.json");
    deformParamsPath = baseDir + "/deformParams.json";
  }

  private void copyYcnnModel(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }
    String assetPath = "Ycnn/modelA";
    // Each file keeps its full asset path under the cache directory: an asset Ycnn/modelA/x lands
    // at <cache>/Ycnn/modelA/x, which is why ycnnModelPath is baseDir plus the asset path.
    copyAssetTree(context, assetPath, AssetCacheUtils.getCacheDir(context));
    ycnnModelPath = baseDir + "/" + assetPath;
  }

  private void copyFace3DResources(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }

    String assetPath = "face3DResources";
    extractAssetFolder(assetPath, context);
    face3DResourcesPath = baseDir + "/" + assetPath;
  }

  private void copyMmu(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }

    String assetPath = "mmu";
    extractAssetFolder(assetPath, context);
    mmuPath = baseDir + "/" + assetPath;
  }

  private void copyFace(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }

    String assetPath = "face";
    extractAssetFolder(assetPath, context);
    facePath = baseDir + "/" + assetPath + "/";
  }

  private void copyProcessor(Context context) throws IOException {
    if (TextUtils.isEmpty(baseDir)) {
      baseDir = AssetCacheUtils.getCacheDir(context);
    }

    String assetPath = "processor";
    extractAssetFolder(assetPath, context);
    // Unlike the other folder copies, this stores the path of one file inside the extracted
    // processor folder.
    dirtyLensModelPath = baseDir + "/processor/dirtylens_detect.model";
  }

  private static void copyAssetTree(Context context, String srcDir, String dstDir)
      throws IOException {
    // AssetManager.list returns an empty array for a plain file, so an empty or null listing is
    // copied as a file. A path that does not exist is treated the same way and fails when opened.
    String[] list = context.getAssets().list(srcDir);
    if (list == null || list.length == 0) {
      copyAssetFile(context, srcDir, dstDir + "/" + srcDir);
    } else {
      for (String fileName : list) {
        // dstDir stays fixed while srcDir grows, so each file's relative asset path is rebuilt
        // under dstDir.
        copyAssetTree(context, srcDir + "/" + fileName, dstDir);
      }
    }
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  private static void copyAssetFile(Context context, String srcFile, String dstFile)
      throws IOException {
    AssetManager assetManager = context.getAssets();
    InputStream in = null;
    OutputStream out = null;
    try {
      in = assetManager.open(srcFile);
      File file = new File(dstFile);
      File fileParent = new File(file.getParentFile().getPath());
      // A missing parent is created together with an empty target file, and createNewFile runs
      // only if mkdirs succeeded. If either step fails, the method returns without copying and
      // without an error.
      if (!fileParent.exists()) {
        boolean isSuccessful = fileParent.mkdirs();
        if (!isSuccessful || !file.createNewFile()) {
          return;
        }
      }
      out = new FileOutputStream(file);

      // Copies in 1024-byte chunks until read returns -1; an existing file is truncated and
      // rewritten.
      byte[] buffer = new byte[1024];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      out.flush();
    } finally {
      // Close failures are printed rather than thrown, so they never hide an exception from the
      // copy itself.
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static void extractAssetFolder(String assetName, Context context) throws IOException {
    AssetManager assetManager = context.getAssets();
    String[] files = assetManager.list(assetName);
    String folder = AssetCacheUtils.getCacheDir(context) + "/" + assetName;
    if (files != null && files.length != 0) {
      File file = new File(folder);
      // A folder is descended into if its cache directory already exists or was just created, so
      // missing or stale files are written again. mkdir creates one level only; the parent
      // exists because the parent folder was handled first in the recursion.
      if (file.exists() || file.mkdir()) {
        for (String file_in_folder : files) {
          extractAssetFolder(assetName + "/" + file_in_folder, context);
        }
      }
    } else {
      // A leaf, meaning a plain file or an empty folder, is handed to AssetCacheUtils.copyAsset
      // together with its cache path.
      AssetCacheUtils.copyAsset(assetManager, assetName, folder);
    }
  }
}
