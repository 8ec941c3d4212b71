# A small stand-in for the app's backend, for local runs and tests; it is not the real service.
# It answers the paths of domain/ApiService.kt from seed.json and from what it is sent, all kept in memory.
# Start: python3 stubs/server.py [--port 8085] [--seed stubs/seed.json]   (--port 0 picks a free port)
import argparse, csv, io, itertools, json, os, re, secrets, threading
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

PAGE = 10
LEVEL_KEY = {"district": "district_code", "subdivision": "subdivision_code", "taluka": "taluka_code", "village": "village_code"}
LEVELS = ["pmu", "district", "subdivision", "taluka", "village"]
LOCK = threading.Lock()
S = {}  # seed data and everything held in memory

def load(path):
    with open(path) as f:
        S.update(json.load(f))
    S.update(places={}, kids={}, user={u["username"]: u for u in S["users"]}, role={r["id"]: r for r in S["roles"]},
             tokens={}, refresh={}, trainings={}, files={}, issued={}, images=[],
             ids=itertools.count(1), tids=itertools.count(1), keys=itertools.count(1))
    walk(S["districts"], "", 0, ["district_code", "subdivision_code", "taluka_code", "village_code"], {})
    for i, u in enumerate(S["users"], 1):
        u["id"] = i

def walk(nodes, parent_key, parent_code, keys, above):
    """Fills places (code -> name and the codes of every level up to it) and kids ((level key, code) -> rows below)."""
    S["kids"][(parent_key, parent_code)] = [{"code": n["code"], "name": n["name"]} for n in nodes]
    for n in nodes:
        S["places"][n["code"]] = here = dict(above, name=n["name"], **{keys[0]: n["code"]})
        for k in ("subdivisions", "talukas", "villages"):
            if k in n:
                walk(n[k], keys[0], n["code"], keys[1:], here)

# ---- helpers ----
def ok(msg, data=None):
    return {"status": 200, "response": msg} if data is None else {"status": 200, "response": msg, "data": data}

def err(code, msg):
    return {"status": code, "response": msg}

def num(x):
    try:
        return int(str(x).strip())
    except (TypeError, ValueError):
        return 0

def pdate(s):
    """yyyy-M-d, yyyy-MM-dd or dd-MM-yyyy -> date, None when unreadable."""
    p = str(s or "").strip().split("-")
    try:
        y, m, d = (p if len(p[0]) == 4 else p[::-1]) if len(p) == 3 else (0, 0, 0)
        return date(int(y), int(m), int(d))
    except ValueError:
        return None

def paged(rows, page):
    p = max(1, num(page))
    return rows[(p - 1) * PAGE:p * PAGE], {"current_page": p, "last_page": max(1, -(-len(rows) // PAGE))}

def name_of(code):
    return S["places"].get(code, {}).get("name", "")

def user_code(u):
    k = LEVEL_KEY.get(u["level"].lower())
    return u[k] if k else 0

def in_area(rec, level, code):
    k = LEVEL_KEY.get(str(level or "").lower())
    return k is None or rec.get(k) == num(code)

def villages_in(level, code):
    return [v for c, v in S["places"].items() if "village_code" in v and in_area(v, level, code)]

def pdf(lines):
    """One A4 page of Helvetica text lines, with a correct xref table."""
    esc = lambda s: s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    text = " T* ".join("(%s) Tj" % esc(l) for l in lines[:46])
    stream = ("BT /F1 12 Tf 16 TL 50 790 Td %s ET" % text).encode("latin-1", "replace")
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            b"<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream)]
    out, offsets = b"%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (i, o)
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)

# ---- views of stored records ----
def officer_row(u):
    village, taluka = name_of(u["village_code"]), name_of(u["taluka_code"])
    return {"id": u["id"], "username": u["username"], "first_name": u["first_name"], "middle_name": "",
            "last_name": u["last_name"], "post": S["role"][u["role_id"]]["name"],
            "location": ", ".join(x for x in (village, taluka) if x), "taluka": taluka, "village": village, "mobile": u["mobile"]}

def end_of(t):
    return t["start"] + timedelta(days=t["days"] - 1)

def status_of(t):
    today = date.today()
    return "Upcoming" if today < t["start"] else "Ongoing" if today <= end_of(t) else "Completed"

def venue_of(t):
    places = {l["id"]: l["name"] for l in S["event_locations"]}
    return t["other_location"] if t["location"] == 5 else places.get(t["location"], "")

def training_view(t, base):
    typ = next((x["name"] for x in S["training_types"] if x["id"] == t["type"]), "")
    sub = next((m["submodule_name"] for s in S["training_subjects"] for m in s["submodules"] if m["id"] == t["sub_type"]), "")
    return {"id": t["id"], "title": t["title"], "event_name": typ, "event_sub_type": sub,
            "event_start_date": t["start"].isoformat(), "event_end_date": end_of(t).isoformat(),
            "event_start_time": t["start_time"], "venue": venue_of(t), "status": status_of(t),
            "ready_for_attendance": date.today() >= t["start"], "attendance_submission_status": t["submitted"],
            "total_participants": len(t["people"]), "created_by": t["created_by"],
            "training_order_report": "%s/files/training_report_%d.pdf" % (base, t["id"])}

def ordered(people):
    """FPOs each followed by their linked others, then everyone without an FPO."""
    out = []
    for f in (p for p in people if p["fpo_id"] and not p["other"]):
        out += [f] + [p for p in people if p["other"] and p["fpo_id"] == f["fpo_id"]]
    return out + [p for p in people if not p["fpo_id"]]

def participant_view(p, day):
    v = {k: p[k] for k in ("id", "username", "name", "post", "mobile", "gender", "location", "fpo_id", "fpo_name")}
    return dict(v, other_participant_fpo=p["other"] and bool(p["fpo_id"]), is_selected=day in p["days"])

def add_others(people, others):
    """Appends other participants to people; returns an error text, or None."""
    for o in others:
        mobile, fid = str(o.get("mobile") or "").strip(), str(o.get("fpo_id") or "").strip()
        if not re.fullmatch(r"\d{10}", mobile):
            return "Invalid mobile number"
        if any(p["mobile"] == mobile for p in people):
            return "Mobile number already added to this training"
        p = {"id": next(S["ids"]), "username": "", "name": str(o.get("name") or "").strip(), "post": o.get("role") or "other",
             "mobile": mobile, "gender": o.get("gender") or "", "location": "",
             "fpo_id": "", "fpo_name": "", "other": True, "days": set(), "cert": 0}
        if fid:
            fpo = next((f for f in people if f["post"] == "FPO" and fid in (str(f["id"]), f["username"])), None)
            if fpo is None:
                return "Unknown FPO"
            if sum(1 for x in people if x["other"] and x["fpo_id"] == fpo["fpo_id"]) >= 2:
                return "This FPO already has 2 other participants"
            p.update(fpo_id=fpo["fpo_id"], fpo_name=fpo["name"], location=fpo["location"])
        people.append(p)
    return None

def for_training(key="training_id"):
    """Turns handler(t, b, base) into handler(b, base), answering 404 when b[key] names no training."""
    def wrap(fn):
        def handler(b, base):
            t = S["trainings"].get(num(b.get(key)))
            return fn(t, b, base) if t else err(404, "Training not found")
        return handler
    return wrap

# ---- handlers: (body, base url) -> answer ----
def login(b, _):
    u = S["user"].get(str(b.get("username", "")))
    if not u or not u.get("password") or u["password"] != b.get("password"):
        return err(401, "Invalid username or password")
    token, rt = secrets.token_hex(16), secrets.token_hex(16)
    S["tokens"][token], S["refresh"][rt] = u["username"], token
    lv = LEVELS.index(u["level"].lower())
    prof = {k: u[k] for k in ("username", "first_name", "last_name", "mobile", "level", "role_id")}
    for i, k in enumerate(("district", "subdivision", "taluka"), 1):
        code = u[k + "_code"] if lv >= i else 0
        prof.update({k: name_of(code), k + "_code": code})
    area = [] if lv == 0 else [v["village_code"] for v in villages_in(u["level"], user_code(u))]
    prof.update(designation=S["role"][u["role_id"]]["name"], code=user_code(u), grampanchayat=area, token=token, refresh_token=rt)
    return ok("Login successful", prof)

def refresh(b, _):
    old = S["refresh"].pop(str(b.get("refresh_token", "")), None)
    if old is None:
        return err(401, "Invalid refresh token")
    username = S["tokens"].pop(old, None)
    token, rt = secrets.token_hex(16), secrets.token_hex(16)
    S["tokens"][token], S["refresh"][rt] = username, token
    return ok("Token refreshed", {"token": token, "refresh_token": rt})

def places_below(key):
    """Handler listing the places one level below the code sent under key ("" lists the districts)."""
    def handler(b, _):
        rows = S["kids"].get((key, num(b.get(key))))
        return ok("Data fetched", rows) if rows is not None else err(404, "Not found")
    return handler

def villages_by_username(b, _):
    u = S["user"].get(str(b.get("username", "")))
    if not u:
        return err(404, "User not found")
    return ok("Villages fetched", [{"id": v["village_code"], "village": v["name"], "village_code": v["village_code"]}
                                   for v in villages_in(u["level"], user_code(u))])

def roles_below(b, _):
    level = str(b.get("level") or S["role"].get(num(b.get("role_id")), {}).get("level", "village")).lower()
    lv = LEVELS.index(level) if level in LEVELS else len(LEVELS)
    return ok("Roles fetched", [{"id": r["id"], "name": r["name"]} for r in S["roles"] if LEVELS.index(r["level"].lower()) > lv])

def subjects(b, _):
    return ok("Subjects fetched", [{k: s[k] for k in ("id", "training_subject", "has_child")} for s in S["training_subjects"]])

def submodules(b, _):
    s = next((s for s in S["training_subjects"] if s["id"] == num(b.get("parent_subject_id"))), None)
    return ok("Submodules fetched", s["submodules"]) if s else err(404, "Subject not found")

def officer_list(b, _):
    roles = {num(r) for r in b.get("role") or []}
    users = [u for u in S["users"] if u["role_id"] in roles and in_area(u, b.get("level"), b.get("code"))]
    for k in ("district_code", "subdivision_code", "taluka_code", "village_code"):
        if num(b.get(k)):
            users = [u for u in users if u[k] == num(b[k])]
    gp = {num(g) for g in b.get("grampanchayat") or [] if num(g)}
    if gp:  # narrows village-level people only; officers have no village
        users = [u for u in users if not u["village_code"] or u["village_code"] in gp]
    rows = [officer_row(u) for u in users]
    if b.get("page") not in (None, ""):
        rows = paged(rows, b["page"])[0]
    return ok("Officer list fetched", rows)

def create_training(b, _):
    td, ids, others = b.get("trainingData") or {}, b.get("attendee_ids") or [], b.get("other_participants") or []
    start, days = pdate(td.get("start_date")), num(td.get("no_of_days"))
    if not str(td.get("training_name") or "").strip() or not start or days < 1 or not (ids or others):
        return err(400, "Training name, start date, number of days and attendees are required")
    users = [S["user"].get(str(x)) for x in ids]
    if None in users:
        return err(400, "Unknown attendee")
    people = []
    for u in users:
        pid, post = next(S["ids"]), S["role"][u["role_id"]]["name"]
        people.append({"id": pid, "username": u["username"], "name": (u["first_name"] + " " + u["last_name"]).strip(),
                       "post": post, "mobile": u["mobile"], "gender": u["gender"], "location": officer_row(u)["location"],
                       "fpo_id": str(pid) if post == "FPO" else "", "fpo_name": u["first_name"] if post == "FPO" else "",
                       "other": False, "days": set(), "cert": 0})
    problem = add_others(people, others)
    if problem:
        return err(400, problem)
    tid = next(S["tids"])
    S["trainings"][tid] = {"id": tid, "title": td["training_name"].strip(), "sub_type": num(td.get("event_sub_type")),
                           "type": num(td.get("event_type")), "start": start, "days": days, "start_time": td.get("start_time") or "",
                           "location": num(td.get("event_location")), "other_location": td.get("other_event_location") or "",
                           "created_by": td.get("created_by") or "", "submitted": 0, "marked": set(), "people": people}
    return ok("Training created successfully", {"training_id": tid})

def training_list(b, base):
    mine = sorted((t for t in S["trainings"].values() if t["created_by"] == b.get("username")), key=lambda t: -t["id"])
    rows, pag = paged(mine, b.get("page"))
    return ok("Training list fetched", {"training_list": [training_view(t, base) for t in rows], "pagination": pag})

@for_training()
def delete_event(t, b, _):
    del S["trainings"][t["id"]]
    return ok("Event deleted successfully")

def training_count(b, _):
    st = [status_of(t) for t in S["trainings"].values() if t["created_by"] == b.get("created_by")]
    return ok("Training count fetched", {"total_training": len(st), "completed_training": st.count("Completed"),
                                         "ongoing_training": st.count("Ongoing")})

@for_training()
def participant_list(t, b, _):
    rows, pag, day = *paged(ordered(t["people"]), b.get("page")), pdate(b.get("training_date"))
    return ok("Participant list fetched", {"attendee_list": [participant_view(p, day) for p in rows], "pagination": pag})

@for_training()
def mark_attendance(t, b, _):
    day = pdate(b.get("training_date"))
    if not day or not t["start"] <= day <= end_of(t):
        return err(400, "Date is outside the training")
    if t["submitted"] == 2:
        return err(400, "Attendance is already finalized")
    marks = {str(a.get("participant_id")): num(a.get("attendance_status")) for a in b.get("attendance") or []}
    people = [p for p in t["people"] if str(p["id"]) in marks]
    if not any(marks[str(p["id"])] == 1 for p in people):
        return err(400, "Please mark at least one participant present")
    for p in people:
        (p["days"].add if marks[str(p["id"])] == 1 else p["days"].discard)(day)
    t["marked"].add(day)
    t["submitted"] = max(t["submitted"], 1)
    return ok("Attendance marked successfully")

@for_training("event_id")
def daywise_check(t, b, _):
    return ok("Attendance checked", {"image_upload": pdate(b.get("attendance_date")) in t["marked"]})

@for_training("event_id")
def add_participants(t, b, _):
    people = list(t["people"])
    problem = add_others(people, b.get("other_participants") or [])
    if problem:
        return err(400, problem)
    t["people"] = people
    return ok("Participant added successfully")

@for_training()
def finalize(t, b, _):
    if t["submitted"] == 0:
        return err(400, "Attendance has not been marked yet")
    t["submitted"] = 2
    return ok("Training completed successfully")

def present(t):
    return [p for p in ordered(t["people"]) if p["days"]]

@for_training()
def certificate_list(t, b, base):
    rows, pag = paged(present(t), b.get("page"))
    return ok("Participants fetched", {"participant_list": [
        {"participant_id": str(p["id"]), "participant_name": p["name"], "post": p["post"], "fpo_name": p["fpo_name"],
         "certificate_status": p["cert"],
         "certificate_url": "%s/files/certificate_%d_%d.pdf" % (base, t["id"], p["id"]) if p["cert"] else ""}
        for p in rows], "pagination": pag})

@for_training()
def make_certificates(t, b, _):
    wanted = {str(x) for x in b.get("username") or []}
    chosen = [p for p in present(t) if str(p["id"]) in wanted]
    if not chosen:
        return err(400, "No participants selected")
    for p in chosen:
        p["cert"] = 1
    return ok("Certificates generated successfully")

@for_training()
def report(t, b, base):
    return ok("Report generated", {"file_url": "%s/files/training_report_%d.pdf" % (base, t["id"])})

def consolidated(b, base):
    start, end = pdate(b.get("start_date")), pdate(b.get("end_date"))
    if not start or not end or end < start:
        return err(400, "Invalid date range")
    w = csv.writer(out := io.StringIO())
    w.writerow(["id", "title", "type", "start_date", "end_date", "venue", "status", "participants", "present"])
    for t in sorted(S["trainings"].values(), key=lambda t: t["start"]):
        if t["created_by"] == b.get("username") and t["start"] <= end and end_of(t) >= start:
            v = training_view(t, base)
            w.writerow([t["id"], t["title"], v["event_name"], v["event_start_date"], v["event_end_date"], v["venue"],
                        v["status"], len(t["people"]), len(present(t))])
    name = "consolidated_%d.csv" % next(S["keys"])
    S["files"][name] = (out.getvalue().encode(), "text/csv")
    return ok("Report generated", {"file_url": "%s/files/%s" % (base, name)})

@for_training()
def upload_urls(t, b, base):
    key = "training_%d_%d.jpg" % (t["id"], next(S["keys"]))
    S["issued"][key] = t["id"]
    return ok("Upload URL generated", {"upload_url": "%s/upload/%s" % (base, key), "file_url": "%s/files/%s" % (base, key)})

@for_training()
def upload_images(t, b, _):
    urls = b.get("image_urls") or []
    names = [str(u).rsplit("/files/", 1)[-1] for u in urls]
    if not urls or any(n not in S["issued"] or n not in S["files"] for n in names):
        return err(400, "Image was not uploaded")
    day = pdate(b.get("upload_date"))
    day = day.isoformat() if day else str(b.get("upload_date", ""))
    for u in urls:
        S["images"].append({"training_id": t["id"], "image_url": u, "lat": str(b.get("lat", "")), "lng": str(b.get("lng", "")),
                            "created_by": b.get("created_by") or "", "upload_date": day})
    return ok("Images uploaded successfully")

def training_images(b, _):
    tid, day = num(b.get("training_id")), pdate(b.get("upload_date"))
    return ok("Images fetched", [{k: i[k] for k in ("image_url", "lat", "lng", "created_by", "upload_date")}
                                 for i in S["images"] if i["training_id"] == tid and pdate(i["upload_date"]) == day])

def generated(name):
    """Reports and certificates are drawn from the current data each time they are fetched."""
    m = re.fullmatch(r"training_report_(\d+)\.pdf|certificate_(\d+)_(\d+)\.pdf", name)
    t = m and S["trainings"].get(int(m.group(1) or m.group(2)))
    if not t:
        return None
    v = training_view(t, "")
    head = ["Title: " + t["title"], "Type: %s %s" % (v["event_name"], v["event_sub_type"]),
            "Dates: %s to %s, %s" % (v["event_start_date"], v["event_end_date"], t["start_time"]), "Venue: " + v["venue"]]
    if m.group(1):
        lines = ["Training report #%d" % t["id"]] + head + [
            "Status: %s, attendance submission %d" % (v["status"], t["submitted"]), "Created by: " + t["created_by"],
            "Participants: %d, present at least once: %d" % (len(t["people"]), len(present(t))),
            "Days marked: " + (", ".join(sorted(d.isoformat() for d in t["marked"])) or "none"), ""]
        return pdf(lines + ["%s (%s): present %d of %d days" % (p["name"], p["post"], len(p["days"]), t["days"])
                            for p in ordered(t["people"])])
    p = next((p for p in t["people"] if p["id"] == int(m.group(3)) and p["cert"]), None)
    return p and pdf(["Certificate of Participation", "", "This certifies that %s (%s)" % (p["name"], p["post"]),
                      "attended the training below."] + head + ["Issued on " + date.today().isoformat()])

ROUTES = {
    "authService/sso_login": ("POST", login), "authService/refresh-token": ("POST", refresh),
    "masterService/districts": ("GET", places_below("")),
    "masterService/subdivisions/": ("GET", places_below("district_code")),
    "masterService/talukas-by-subdivision-post": ("POST", places_below("subdivision_code")),
    "masterService/villages-by-taluka": ("POST", places_below("taluka_code")),
    "masterService/get-villages-by-username": ("POST", villages_by_username),
    "userService/list_roles_by_hirearcy": ("POST", roles_below),
    "v6/buildup/fetch-training-subject": ("GET", subjects), "v6/buildup/fetch-training-submodules": ("POST", submodules),
    "v6/buildup/get-training-type": ("GET", lambda b, _: ok("Training types fetched", S["training_types"])),
    "v6/buildup/get-event-location": ("GET", lambda b, _: ok("Event locations fetched", S["event_locations"])),
    "v6/buildup/get-app-version": ("GET", lambda b, _: ok("App version fetched", S["app_version"])),
    "v6/buildup/get-officer-list": ("POST", officer_list), "v6/buildup/create-ndksp-training": ("POST", create_training),
    "v6/buildup/get-pmu-training-list": ("POST", training_list), "v6/buildup/delete-event": ("POST", delete_event),
    "v6/buildup/fetch-training-count": ("POST", training_count), "v6/buildup/get-participant-list": ("POST", participant_list),
    "v6/buildup/mark-attendance": ("POST", mark_attendance), "v6/buildup/get_daywise_attendance_check": ("POST", daywise_check),
    "v6/buildup/update_ndksp_training_participants": ("POST", add_participants),
    "v6/buildup/finalize_training_attendance": ("POST", finalize),
    "v6/buildup/get-officer-by-training-id": ("POST", certificate_list),
    "v6/buildup/pmuGenerateCertificate": ("POST", make_certificates), "v6/buildup/get-report": ("POST", report),
    "v6/buildup/download-consolidated-report": ("POST", consolidated), "v6/buildup/getUploadUrls": ("POST", upload_urls),
    "v6/buildup/upload-images": ("POST", upload_images), "v6/buildup/fetch-training-images": ("POST", training_images),
}
PROTECTED = {"masterService/districts", "masterService/subdivisions/", "masterService/talukas-by-subdivision-post",
             "masterService/villages-by-taluka", "v6/buildup/finalize_training_attendance"}

def multipart(raw, ctype):
    """The text parts of a multipart/form-data body, as a dict."""
    boundary = ctype.split("boundary=", 1)[1].split(";")[0].strip('"').encode()
    parts = {}
    for part in raw.split(b"--" + boundary)[1:]:
        head, _, value = part.partition(b"\r\n\r\n")
        m = re.search(rb'name="([^"]*)"', head)
        if m:
            parts[m.group(1).decode()] = (value[:-2] if value.endswith(b"\r\n") else value).decode()
    return parts

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype="application/json"):
        body = json.dumps(body).encode() if isinstance(body, dict) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):
        method, path = self.command, urlsplit(self.path).path.lstrip("/")
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        with LOCK:
            if method == "PUT" and path.startswith("upload/"):
                key = path[len("upload/"):]
                if key not in S["issued"]:
                    return self.send(403, err(403, "Unknown upload key"))
                if not raw:
                    return self.send(400, err(400, "Empty body"))
                S["files"][key] = (raw, self.headers.get("Content-Type") or "image/jpeg")
                return self.send(200, ok("Stored"))
            if method == "GET" and path.startswith("files/"):
                name = path[len("files/"):]
                body = generated(name)
                body, ctype = (body, "application/pdf") if body else S["files"].get(name, (None, None))
                return self.send(200, body, ctype) if body else self.send(404, err(404, "File not found"))
            key, arg = path, None
            if path.startswith("masterService/subdivisions/"):
                key, arg = "masterService/subdivisions/", path.rsplit("/", 1)[1]
            want, fn = ROUTES.get(key, (None, None))
            if want != method:
                return self.send(404, err(404, "Not found"))
            auth = self.headers.get("Authorization") or ""
            if key in PROTECTED and not (auth.startswith("Bearer ") and auth[7:].strip() in S["tokens"]):
                return self.send(401, {"status": 401, "response": "Unauthorized"})
            try:
                ctype = self.headers.get("Content-Type") or ""
                b = multipart(raw, ctype) if ctype.startswith("multipart/") else json.loads(raw or b"{}")
                if not isinstance(b, dict):
                    raise ValueError
            except (ValueError, IndexError, UnicodeDecodeError):
                return self.send(200, err(400, "Bad request body"))
            if arg is not None:
                b["district_code"] = arg
            self.send(200, fn(b, base))

    do_GET = do_POST = do_PUT = route

def main():
    ap = argparse.ArgumentParser(description="Stand-in backend for local runs and tests")
    ap.add_argument("--port", type=int, default=8085)
    ap.add_argument("--seed", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    a = ap.parse_args()
    load(a.seed)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
