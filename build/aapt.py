#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): turns src/main/res, src/main/assets, the manifest and
the AARs copied to target/aars into the resource package Robolectric loads, with Debian's aapt.

- each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, so it is on the class path;
- the AARs' res/ are copied with the rewrites aapt 1 needs;
- the committed R.java files are pinned through a generated values/public.xml;
- R classes for the libraries' packages are generated with the same ids (--extra-packages);
- com/android/tools/test_config.properties tells Robolectric where the package, manifest and assets are.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AARS = os.path.join(TARGET, 'aars')
WORK = os.path.join(TARGET, 'aapt')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.quabeza.faceswap'
# packages whose R class is committed and so must not be generated again
COMMITTED_R = {'com/quabeza/faceswap/R.java': APP_PACKAGE,
               'androidx/recyclerview/R.java': 'androidx.recyclerview'}
# higher-level libraries first: with aapt 1 the earlier -S directory wins
ORDER = ['pictureselector', 'flycoTabLayout', 'BaseRecyclerViewAdapterHelper', 'utilcodex', 'material',
         'appcompat', 'appcompat-resources']


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+)', out))


def fix_values(text, known):
    # aapt 1 knows no <id name=".."/> shorthand, nor attributes newer than its framework
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr[^>]*name="android:(\w+)"[^>]*/>',
                  lambda m: '\n<attr name="android:%s"/>' % m.group(1) if m.group(1) in known else '', text)
    text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)

    def dedupe(m):  # an attr listed twice in one declare-styleable
        seen, lines = set(), []
        for line in m.group(0).split('\n'):
            name = re.search(r'<attr name="([^"]+)"', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            lines.append(line)
        return '\n'.join(lines)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)


def fix_xml(text, known):
    # forward references to ids defined later in the same layout, and attributes newer than API 29
    text = re.sub(r'"@id/', '"@+id/', text)
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)


def copy_res(src, dst, known):
    for path in glob.glob(os.path.join(src, '*', '*')):
        folder = os.path.basename(os.path.dirname(path))
        if re.search(r'-v(3\d)(-|$)', folder):  # qualifiers newer than aapt's framework
            continue
        out = os.path.join(dst, folder, os.path.basename(path))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if path.endswith('.xml'):
            with open(path, encoding='utf-8') as f:
                text = f.read()
            text = fix_values(text, known) if folder.startswith('values') else fix_xml(text, known)
            with open(out, 'w', encoding='utf-8') as f:
                f.write(text)
        else:
            shutil.copyfile(path, out)


def trim_r(path, package, keep):
    """Keeps in a library's generated R only the fields its R.txt names, as the Android plugin does."""
    with open(path, encoding='utf-8') as f:
        text = re.sub(r'/\*.*?\*/', '', f.read(), flags=re.S)
    classes = []
    for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        fields = [' '.join(s.split()) for s in body.split(';') if s.strip()]
        fields = [s for s in fields if (cls, re.search(r'static final int(?:\[\])? (\w+)', s).group(1)) in keep]
        if fields:
            classes.append('  public static final class %s {\n%s;\n  }' % (cls, ';\n'.join('    ' + s for s in fields)))
    with open(path, 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n%s\n}\n' % (package, '\n'.join(classes)))


def public_xml(res_dir, first_of_type):
    """Pins the committed ids. aapt 1 fills every free type id, from 1 on, with the types that have
    no pinned entry, yet wants attr (pinned at 4) first: so each of those types gets one entry pinned
    past the highest committed type id, leaving ids 1 to 3 empty."""
    values = ''
    for path in glob.glob(os.path.join(ROOT, 'src/main/res/values*/*.xml')):
        with open(path, encoding='utf-8') as f:
            values += f.read()
    # R turns the dots of style names into underscores
    styles = {n.replace('.', '_'): n for n in re.findall(r'<style name="([^"]+)"', values)}
    ids = set(re.findall(r'<item type="id" name="([^"]+)"', values))
    rows, types = [], set()
    for rel in COMMITTED_R:
        with open(os.path.join(ROOT, 'src/main/java', rel), encoding='utf-8') as f:
            text = f.read()
        for cls, body in re.findall(r'static final class (\w+) \{(.*?)private \1\(\)', text, re.S):
            if cls == 'styleable':
                continue
            for name, value in re.findall(r'public static int (\w+) = (\d+);', body):
                if cls == 'style':
                    name = styles.get(name, name)
                if cls == 'id' and name not in ids:  # aapt 1 checks ids before it reads layouts' @+id
                    rows.append('  <item type="id" name="%s"/>' % name)
                rows.append('  <public type="%s" name="%s" id="0x%08x"/>' % (cls, name, int(value)))
                types.add((cls, int(value) >> 16))
    next_type = max(t for _, t in types) + 1
    for cls in sorted(set(first_of_type) - {c for c, _ in types}):
        rows.append('  <public type="%s" name="%s" id="0x%08x"/>' % (cls, first_of_type[cls], next_type << 16))
        next_type += 1
    os.makedirs(os.path.join(res_dir, 'values'), exist_ok=True)
    with open(os.path.join(res_dir, 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(sorted(set(rows))))


def aapt(libs, app_res, gen, packages, apk):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK, '-J', gen, '-S', app_res]
    if apk:
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets'), '-F', apk]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    for lib in libs:
        cmd += ['-S', lib]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stderr)


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    known = framework_attrs()
    app_res = os.path.join(WORK, 'app')
    shutil.copytree(os.path.join(ROOT, 'src/main/res'), app_res)
    libs, packages = [], {}
    names = sorted((n[:-4] for n in os.listdir(AARS) if n.endswith('.aar')),
                   key=lambda n: (ORDER.index(n.rsplit('-', 1)[0]) if n.rsplit('-', 1)[0] in ORDER else len(ORDER), n))
    for name in names:
        aar = os.path.join(WORK, 'aar', name)
        with zipfile.ZipFile(os.path.join(AARS, name + '.aar')) as z:
            z.extractall(aar)
        for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist()  # kotlinc finds top-level functions through .kotlin_module
                                            if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in COMMITTED_R.values() and os.path.exists(os.path.join(aar, 'R.txt')):
            with open(os.path.join(aar, 'R.txt'), encoding='utf-8') as f:
                keep = {tuple(line.split()[1:3]) for line in f if line.strip()}
            packages.setdefault(package, set()).update(keep)
        if os.path.isdir(os.path.join(aar, 'res')):
            out = os.path.join(WORK, 'lib', name)
            copy_res(os.path.join(aar, 'res'), out, known)
            if os.path.isdir(out):
                libs.append(out)
    apk = os.path.join(WORK, 'resources.ap_')
    # a first pass, unpinned, tells which types the merged table has
    aapt(libs, app_res, GEN, [], None)
    with open(os.path.join(GEN, APP_PACKAGE.replace('.', '/'), 'R.java'), encoding='utf-8') as f:
        first_of_type = {cls: name for cls, name in re.findall(
            r'public static final class (\w+) \{\s*(?:/\*.*?\*/\s*)?public static final int (\w+)=', f.read(), re.S)}
    public_xml(app_res, first_of_type)
    aapt(libs, app_res, GEN, packages, apk)
    os.remove(os.path.join(GEN, APP_PACKAGE.replace('.', '/'), 'R.java'))
    for package, keep in packages.items():
        path = os.path.join(GEN, package.replace('.', '/'), 'R.java')
        if keep:
            trim_r(path, package, keep)
        else:
            os.remove(path)
    props = os.path.join(CLASSES, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n' % (apk, os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
                                                  os.path.join(ROOT, 'src/main/assets'), APP_PACKAGE))


if __name__ == '__main__':
    main()
