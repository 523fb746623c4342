#!/usr/bin/env python3
"""Unpacks the AAR libraries Maven resolved and makes R and the resources APK with Debian's aapt.

Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
target/aars.txt. Library classes go into target/classes, each library's res into
target/android/res/<name> (rewritten where aapt v1 with the API 29 framework rejects it), R.java
for the app and every library package into target/android/gen, compiled into target/classes, and
the resources into target/android/resources.ap_ for Robolectric.
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
out = os.path.join(target, 'android')
classes = os.path.join(target, 'classes')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
framework = '/usr/share/android-framework-res/framework-res.apk'
# The committed androidx/lifecycle/viewmodel/ktx/R.java must stay the only class of that name.
SKIP_PACKAGES = {'com.telleza.my', 'androidx.lifecycle.viewmodel.ktx'}

aars = [p for p in re.split(r'[:\n]', open(os.path.join(target, 'aars.txt')).read().strip()) if p]


def stamp():
    h = hashlib.sha256()
    for f in [__file__, manifest] + sorted(aars) + sorted(glob.glob(app_res + '/**/*', recursive=True)):
        if os.path.isfile(f):
            h.update(f.encode())
            h.update(open(f, 'rb').read())
    return h.hexdigest()


stamp_file = os.path.join(out, 'stamp')
current = stamp()
if os.path.exists(stamp_file) and open(stamp_file).read() == current \
        and os.path.exists(os.path.join(classes, 'com', 'telleza', 'my', 'R.class')):
    print('android resources up to date')
    sys.exit(0)

shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name == 'module-info.class' or name.startswith('META-INF/') and \
                    (name.endswith('.SF') or name.endswith('.RSA') or name.endswith('MANIFEST.MF')):
                continue
            jar.extract(name, classes)


def rewrite(src, dst, library):
    """Copies a res folder, leaving out or rewriting what aapt v1 rejects."""
    macros = {}
    for f in glob.glob(src + '/values*/*.xml'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2)
    for folder in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)(-|$)', folder)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            if not folder.startswith('values'):
                text = re.sub(r'"@id/', '"@+id/', text)
            open(d, 'w', encoding='utf-8').write(text)


res_args, packages = [], []
for aar in aars:
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(out, 'aar', name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(dest + '/libs/*.jar'):
        if os.path.exists(jar):
            unpack_jar(jar)
    package = re.search(r'package="([^"]+)"', open(os.path.join(dest, 'AndroidManifest.xml')).read()).group(1)
    if package not in SKIP_PACKAGES and package not in packages:
        packages.append(package)
    if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
        res = os.path.join(out, 'res', name)
        rewrite(os.path.join(dest, 'res'), res, True)
        res_args += ['-S', res]

with open(os.path.join(out, 'aapt-args.txt'), 'w') as f:
    f.write('\n'.join(res_args + ['--extra-packages', ':'.join(packages)]) + '\n')

app_copy = os.path.join(out, 'res', '_app')
rewrite(app_res, app_copy, False)
gen = os.path.join(out, 'gen')
os.makedirs(gen)
subprocess.run(['aapt', 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay', '--no-version-vectors',
                '-M', manifest, '-S', app_copy] + res_args +
               ['-I', framework, '-J', gen, '--extra-packages', ':'.join(packages),
                '-F', os.path.join(out, 'resources.ap_')], check=True)
subprocess.run(['javac', '-nowarn', '--release', '17', '-d', classes] +
               glob.glob(gen + '/**/R.java', recursive=True), check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.telleza.my\n'
            % (os.path.join(out, 'resources.ap_'), manifest))
open(stamp_file, 'w').write(current)
