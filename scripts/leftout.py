#!/usr/bin/env python3
# Maintenance tool: recomputes the pom's left-out list (which files of src/main/java compile).
"""Fixed point: which files of src/main/java compile. Usage: leftout.py REPO [--write]
Kotlin rounds run through Maven (kotlin-maven-plugin), Java rounds through javac directly."""
import os, re, subprocess, sys, shutil, tempfile
repo = os.path.abspath(sys.argv[1]); write = '--write' in sys.argv
src = os.path.join(repo, 'src/main/java')
work = tempfile.mkdtemp(prefix='leftout-')
pom = os.path.join(repo, 'pom.xml'); pom_orig = open(pom).read()
def set_excludes(lst):
    body = ''.join('                  <exclude name="%s"/>\n' % f for f in sorted(lst))
    s = re.sub(r'(<!--LEFT-OUT-->\n)(?:\s*<exclude name="[^"]*"/>\n)*', lambda m: m.group(1) + body, pom_orig)
    open(pom, 'w').write(s)
cpf = os.path.join(work, 'cp.txt')
subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf], cwd=repo, check=True, stdout=subprocess.DEVNULL)
cp = open(cpf).read().strip()
allf = []
for root, _, fs in os.walk(src):
    allf += [os.path.relpath(os.path.join(root, f), src) for f in fs if f.endswith(('.java', '.kt'))]
excluded = set()
try:
    while True:
        changed = False
        while True:
            set_excludes(excluded)
            r = subprocess.run(['mvn', '-o', '-B', 'clean', 'generate-sources', 'kotlin:compile@compile'], cwd=repo, capture_output=True, text=True)
            bad = set(m.group(1) for m in re.finditer(r'\[ERROR\] file://[^ ]*/target/filtered-src/([^: ]+\.kt):\d+', r.stdout))
            if not bad and r.returncode != 0:
                print(r.stdout[-3000:]); sys.exit('kotlin round failed without attributable errors')
            if not bad: break
            excluded |= bad; changed = True
            print('kotlin excluded', len(bad), 'total', len(excluded), flush=True)
        kout = os.path.join(work, 'kout'); shutil.rmtree(kout, ignore_errors=True)
        shutil.copytree(os.path.join(repo, 'target/classes'), kout)
        extra = []
        for d in [os.path.join(repo, 'target/generated-sources/r'), os.path.join(repo, 'stubs/java')]:
            for root, _, fs in os.walk(d):
                extra += [os.path.join(root, f) for f in fs if f.endswith('.java')]
        inc = [os.path.join(src, f) for f in allf if f not in excluded and f.endswith('.java')]
        jout = os.path.join(work, 'jout'); shutil.rmtree(jout, ignore_errors=True); os.makedirs(jout)
        argf = os.path.join(work, 'args'); open(argf, 'w').write('\n'.join(inc + extra))
        r = subprocess.run(['javac', '-J-Xmx4g', '-d', jout, '-cp', cp + ':' + kout, '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                            '-proc:none', '--release', '17', '-nowarn', '-encoding', 'UTF-8', '@' + argf], capture_output=True, text=True, cwd=repo)
        bad = set()
        for m in re.finditer(r'^([^:\s]+\.java):\d+: error', r.stdout + r.stderr, re.M):
            f = os.path.normpath(os.path.join(repo, m.group(1)))
            if f.startswith(src + os.sep): bad.add(os.path.relpath(f, src))
            else: print('error outside src:', m.group(0))
        if bad:
            excluded |= bad; changed = True
            print('java excluded', len(bad), 'total', len(excluded), flush=True)
        if not changed: break
finally:
    if not write: open(pom, 'w').write(pom_orig)
if write: set_excludes(excluded)
print('compiled', len(allf) - len(excluded), 'of', len(allf), '; left out', len(excluded))
open(os.path.join(work, 'leftout.txt'), 'w').write('\n'.join(sorted(excluded)))
print('list:', os.path.join(work, 'leftout.txt'))
