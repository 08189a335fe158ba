#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), after the AARs were copied to target/aars.

- unpacks each AAR's classes.jar and libs/*.jar into target/classes;
- copies each AAR's res/ and fixes it up for Debian's aapt1 and the API-29 framework-res.apk
  (see shared/BUILD-NOTES.md: <id>, <macro>, percent dimens, newer android: attributes, -v30+ folders);
- runs aapt over src/main/res and the libraries' res: target/resources.ap_ and the app's R.java;
- writes a thin R for every library package and for every R package of the app's own code,
  whose nested classes extend the app's R classes (one set of resources for all);
- writes com/android/tools/test_config.properties for Robolectric's binary resources.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
CLASSES = os.path.join(TARGET, "classes")
LIBRES = os.path.join(TARGET, "aar-res")
RDIR = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src", "main", "res")
ASSETS = os.path.join(BASE, "src", "main", "assets")
RES_APK = os.path.join(TARGET, "resources.ap_")
# R packages the app's own code imports (or uses unqualified); they all share the app's resources.
OWN_R_PACKAGES = [
    "com.velrotor.reader.base", "com.velrotor.reader.audio.universe", "com.velrotor.reader.openidappauth",
    "com.velrotor.reader.ui.share", "at.apa.pdfwlclient.derstandard", "app.webmodule",
    "dk.velrotor.archive", "dk.velrotor.archive_teaser", "dk.velrotor.article_teaser", "dk.velrotor.demo",
    "dk.velrotor.dfp", "dk.velrotor.live_feed", "dk.velrotor.mobile_edition", "dk.velrotor.my_downloads",
    "dk.velrotor.newest_issue", "dk.velrotor.news_modules", "dk.velrotor.publication", "dk.velrotor.search",
    "dk.velrotor.section", "dk.velrotor.youtube", "dk.velrotor.youtube.util", "dk.velrotor.bookmarks",
]


def manifest_package(path):
    with open(path, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def framework_resources():
    """type/name of every resource the API-29 framework has, e.g. attr/lStar is missing there."""
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)", out))


def unpack_classes(aar, zf):
    for name in zf.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zf.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                for entry in jar.namelist():
                    if entry.endswith("/") or entry.endswith("module-info.class"):
                        continue
                    dest = os.path.join(CLASSES, entry)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with jar.open(entry) as src, open(dest, "wb") as dst:
                        shutil.copyfileobj(src, dst)


def too_new(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return m is not None and int(m.group(1)) >= 30


def fix_values(text, fw, macros, local_attrs):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*(/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)

    def styleable_attr(m):
        name = m.group(1)
        if "attr/" + name in fw:
            return '<attr name="android:%s"/>' % name
        local_attrs.add("android_" + name)
        return '<attr name="android_%s"/>' % name
    text = re.sub(r"<attr\b[^>]*?name=\"android:([A-Za-z0-9_]+)\"[^>]*?/>", styleable_attr, text)
    # style items and values that name framework attributes or resources API 29 lacks
    text = re.sub(r"\s*<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>",
                  lambda m: m.group(0) if "attr/" + m.group(1) in fw else "", text)
    text = re.sub(r"\s*<(item|color|drawable)\b[^>]*>[^<]*@android:([a-z]+/[A-Za-z0-9_]+)[^<]*</\1>",
                  lambda m: m.group(0) if m.group(2) in fw else "", text)
    return text


def fix_xml(text, fw):
    text = re.sub(r"\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"",
                  lambda m: m.group(0) if "attr/" + m.group(1) in fw else "", text)
    return text


def copy_res(aar, zf, fw, macros, local_attrs):
    name = os.path.basename(aar)[:-4]
    root = os.path.join(LIBRES, name, "res")
    for entry in zf.namelist():
        if not entry.startswith("res/") or entry.endswith("/"):
            continue
        folder = entry.split("/")[1]
        if too_new(folder):
            continue
        dest = os.path.join(root, *entry.split("/")[1:])
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        data = zf.read(entry)
        if entry.endswith(".xml"):
            text = data.decode("utf-8")
            for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", text):
                macros[m.group(1)] = m.group(2).strip()
            text = fix_values(text, fw, macros, local_attrs) if folder.startswith("values") else fix_xml(text, fw)
            data = text.encode("utf-8")
        with open(dest, "wb") as f:
            f.write(data)
    return root if os.path.isdir(root) else None


def inline_macros(roots, macros):
    for root in roots:
        for path in glob.glob(os.path.join(root, "**", "*.xml"), recursive=True):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if "@macro/" in text:
                for _ in range(3):
                    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)


def declared_ids(roots):
    ids = set()
    for root in roots:
        for path in glob.glob(os.path.join(root, "*", "*.xml")):
            if os.path.basename(os.path.dirname(path)).startswith("values"):
                continue
            with open(path, encoding="utf-8", errors="replace") as f:
                ids.update(re.findall(r"@\+id/([A-Za-z0-9_]+)", f.read()))
    return ids


def write_generated_values(ids, local_attrs):
    root = os.path.join(LIBRES, "_generated", "res")
    os.makedirs(os.path.join(root, "values"), exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    lines += ['    <item type="id" name="%s"/>' % i for i in sorted(ids)]
    lines += ['    <attr name="%s" format="reference|string|float|integer|boolean|color|dimension"/>' % a
              for a in sorted(local_attrs)]
    lines.append("</resources>")
    with open(os.path.join(root, "values", "generated.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    return root


def write_r_classes(app_package, packages):
    app_r = os.path.join(RDIR, *app_package.split("."), "R.java")
    with open(app_r, encoding="utf-8") as f:
        text = f.read()
    text = text.replace("public static final class", "public static class")
    with open(app_r, "w", encoding="utf-8") as f:
        f.write(text)
    nested = re.findall(r"public static class ([a-z]+) \{", text)
    for package in sorted(set(packages) - {app_package}):
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (n, app_package, n) for n in nested)
        path = os.path.join(RDIR, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def write_test_config(app_package):
    folder = os.path.join(TARGET, "test-config", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_resource_apk=%s\n" % RES_APK)
        f.write("android_custom_package=%s\n" % app_package)


def main():
    fw = framework_resources()
    shutil.rmtree(LIBRES, ignore_errors=True)
    shutil.rmtree(RDIR, ignore_errors=True)
    os.makedirs(RDIR)
    macros, local_attrs, roots, packages = {}, set(), [], list(OWN_R_PACKAGES)
    for aar in sorted(glob.glob(os.path.join(AARS, "*.aar"))):
        with zipfile.ZipFile(aar) as zf:
            unpack_classes(aar, zf)
            if "AndroidManifest.xml" in zf.namelist():
                m = re.search(rb'package="([^"]+)"', zf.read("AndroidManifest.xml"))
                if m:
                    packages.append(m.group(1).decode())
            root = copy_res(aar, zf, fw, macros, local_attrs)
            if root:
                roots.append(root)
    inline_macros(roots, macros)
    app_roots = [APP_RES] if os.path.isdir(APP_RES) else []
    generated = write_generated_values(declared_ids(app_roots + roots), local_attrs)
    app_package = manifest_package(MANIFEST)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-J", RDIR, "-F", RES_APK]
    for root in app_roots + [generated] + roots:
        cmd += ["-S", root]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    subprocess.run(cmd, check=True)
    write_r_classes(app_package, packages)
    write_test_config(app_package)


if __name__ == "__main__":
    main()
