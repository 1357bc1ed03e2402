#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar goes into
target/classes (target/test-classes for test-only AARs) so that javac and Robolectric see it, their
res/ joins aapt's inputs. material-dialogs, built on the old support library, is rewritten to AndroidX
on the way (jetify). Debian's aapt then links the app's and the libraries' resources against API 29's
framework-res.apk into R classes (the app's and every library package's) and a resource APK with the
assets, which Robolectric finds through com/android/tools/test_config.properties.
"""
import io, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('monitor-',)
JETIFY = ('core-0.9.6.0',)

# The old support-library names that material-dialogs uses, and their AndroidX names.
SUPPORT_TO_ANDROIDX = [
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/v7/widget/LinearLayoutManager', 'androidx/recyclerview/widget/LinearLayoutManager'),
    ('android/support/v7/widget/GridLayoutManager', 'androidx/recyclerview/widget/GridLayoutManager'),
    ('android/support/v7/widget/', 'androidx/appcompat/widget/'),
    ('android/support/v4/content/', 'androidx/core/content/'),
    ('android/support/v4/graphics/drawable/', 'androidx/core/graphics/drawable/'),
    ('android/support/v4/util/', 'androidx/collection/'),
    ('android/support/annotation/', 'androidx/annotation/'),
]


def jetify_utf8(s, sep='/'):
    for old, new in SUPPORT_TO_ANDROIDX:
        s = s.replace(old.replace('/', sep), new.replace('/', sep))
    return s


def jetify_class(data):
    """Rewrites the class names in a class file's constant pool (all that names a type lives there)."""
    out = io.BytesIO()
    out.write(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], 'big')
            s = jetify_utf8(data[pos + 3:pos + 3 + n].decode('utf-8', 'surrogatepass')).encode('utf-8', 'surrogatepass')
            out.write(b'\x01' + len(s).to_bytes(2, 'big') + s)
            pos += 3 + n
        else:
            out.write(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out.write(data[pos:])
    return out.getvalue()


def unpack_classes(jar_bytes, dest, jetify):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/'):
                continue
            data = jar.read(name)
            if jetify and name.endswith('.class'):
                data = jetify_class(data)
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(data)


def unpack_aars():
    """Returns [(package, res dir)] of the AARs that have resources."""
    libs = []
    for aar in sorted(os.listdir(os.path.join(TARGET, 'aars'))):
        name = aar[:-4]
        home = os.path.join(TARGET, 'aar', name)
        stamp = os.path.join(home, '.unpacked')
        test_only = name.startswith(TEST_ONLY)
        classes = os.path.join(TARGET, 'test-classes' if test_only else 'classes')
        if not os.path.exists(stamp) or not os.path.exists(os.path.join(classes, '.aar-' + name)):
            shutil.rmtree(home, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(TARGET, 'aars', aar)) as z:
                for entry in z.namelist():
                    if entry.startswith('res/') or entry == 'AndroidManifest.xml':
                        z.extract(entry, home)
                if 'classes.jar' in z.namelist():
                    unpack_classes(z.read('classes.jar'), classes, name.startswith(JETIFY))
            if name.startswith(JETIFY):
                for root, _, files in os.walk(os.path.join(home, 'res')):
                    for f in (f for f in files if f.endswith('.xml')):
                        path = os.path.join(root, f)
                        with open(path, encoding='utf-8') as x:
                            text = x.read()
                        if 'android.support.' in text:
                            with open(path, 'w', encoding='utf-8') as x:
                                x.write(jetify_utf8(text, '.'))
            # aapt1 knows no <id name="x"/> in values files.
            values = os.path.join(home, 'res', 'values', 'values.xml')
            if os.path.exists(values):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                with open(values, 'w', encoding='utf-8') as f:
                    f.write(re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text))
            os.makedirs(classes, exist_ok=True)
            open(os.path.join(classes, '.aar-' + name), 'w').close()
            open(stamp, 'w').close()
        res = os.path.join(home, 'res')
        if not test_only and os.path.isdir(res) and os.listdir(res):
            with open(os.path.join(home, 'AndroidManifest.xml'), encoding='utf-8') as f:
                libs.append((re.search(r'package="([^"]+)"', f.read()).group(1), res))
    return libs


def link(libs, out=TARGET):
    gen = os.path.join(out, 'generated-sources', 'r')
    tmp = os.path.join(out, 'r-tmp')
    shutil.rmtree(tmp, ignore_errors=True)
    os.makedirs(tmp)
    apk = os.path.join(out, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-S', os.path.join(BASE, 'src/main/res')]
    for _, res in libs:
        cmd += ['-S', res]
    if os.path.isdir(os.path.join(BASE, 'src/main/assets')):
        cmd += ['-A', os.path.join(BASE, 'src/main/assets')]
    cmd += ['-J', tmp, '-F', apk, '--extra-packages', ':'.join(sorted({p for p, _ in libs}))]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.exit('aapt failed:\n' + result.stderr)
    # Copy only the R files that changed, so that javac's stale check keeps warm builds short.
    for root, _, files in os.walk(tmp):
        for f in files:
            src = os.path.join(root, f)
            dst = os.path.join(gen, os.path.relpath(src, tmp))
            with open(src, 'rb') as a:
                new = a.read()
            if os.path.exists(dst):
                with open(dst, 'rb') as b:
                    if b.read() == new:
                        continue
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            with open(dst, 'wb') as b:
                b.write(new)
    config = os.path.join(out, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=io.greenhouse.recruiting\n'
                % (os.path.join(BASE, 'src/main/AndroidManifest.xml'), apk))


if __name__ == '__main__':
    link(unpack_aars())
